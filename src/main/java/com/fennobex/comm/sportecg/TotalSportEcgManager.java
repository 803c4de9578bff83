/*
 * Sport ECG data manager whose file-saving and measure-finish hooks do nothing; startMeasure sets
 * a recording flag and setStopEcg clears it.
 */
package com.fennobex.comm.sportecg;

import com.fennobex.comm.ecgdata.HuierEcgDataManager;

public class TotalSportEcgManager extends HuierEcgDataManager {
    private boolean isStartRecord;

    public TotalSportEcgManager(HuierEcgManager ecgManager) {
        super(ecgManager);
    }

    @Override
    public void saveDataToFile(byte[] bytes, int size) {

    }

    @Override
    public void onMeasureFinish() {
    }

    public void setStopEcg() {
        isStartRecord = false;
    }

    public void startMeasure() {
        isStartRecord = true;
    }
}
