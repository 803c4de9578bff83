/*
 * Measures the resting heart rate before exercise and, if it is plausible, creates the sport
 * record for the session. startMeasure clears the sums, clears the global pause flag and starts a
 * 90-second run. addNewHr adds each non-zero sample while a start time exists and keeps the timer
 * running. When the run ends, onMeasureFinish averages the samples and rejects averages outside 60
 * to 100. Otherwise it writes a new record keyed by the start time and then tells the listener.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.utils.App;
import com.fennobex.utils.LogUtil;

public class BeforeSportQuietEcgManager extends HuierEcgDataManager {
    private long sumHr;
    private int hrTimes;
    private int avgHr;

    private boolean recordStarted = false;
    private int maxHr = 0;
    private int minHr = 0;
    private BeforeSportQuietEcgMeasureListener mMeasureListener;

    public interface BeforeSportQuietEcgMeasureListener {
        void onQuietEcgMeasureOk();

        void onQuietEcgMeasureError();
    }

    public BeforeSportQuietEcgManager(HuierEcgManager manager) {
        super(manager);
    }

    /**
     * A fresh SportingTargetEcgManager supplies the target range from the prescription. The row
     * for this start time is deleted before the insert, so repeating the measurement leaves one
     * record per session instead of duplicates.
     */
    private void addNewRecord() {
        SportingTargetEcgManager sportEcgManager = new SportingTargetEcgManager();
        sportEcgManager.iniPrescription();
        ContentValues values = new ContentValues();
        values.put("start_time", getStartTime());
        values.put("username", HuierPrescriptionManager.getUserName());
        values.put("age", HuierPrescriptionManager.getAge());
        values.put("minsport", HuierPrescriptionManager.getMinTargetHr());
        values.put("targer_stepfreq_max", HuierPrescriptionManager.getMaxStepFreq());
        values.put("target_hr_max", sportEcgManager.getMaxTargetHr());
        values.put("target_hr_min", sportEcgManager.getMinTargetHr());
        values.put("before_sport_avg_hr", getAvgHr());

        SportRecordDb.getInstance().delete("start_time='" + getStartTime() + "'", null);
        SportRecordDb.getInstance().insert(values);
    }

    private int getAvgHr() {
        return avgHr;
    }

    /**
     * Samples are accepted whenever a start time is set, whatever the value of recordStarted.
     */
    public void addNewHr(int hr, int steps, long currentTimes) {
        if (hr == 0) {
            return;
        }
        if (TextUtils.isEmpty(getStartTime())) {
            return;
        }
        // Zero marks an unset extreme, so the first accepted sample seeds both maxHr and minHr.
        if (maxHr == 0) {
            maxHr = hr;
        }
        if (minHr == 0) {
            minHr = hr;
        }
        if (maxHr < hr) {
            maxHr = hr;
        }
        if (minHr > hr) {
            minHr = hr;
        }

        sumHr += hr;
        hrTimes++;
        timeContinue();
    }

    public int getAvgSportHr() {
        return avgHr;
    }

    public boolean isStartRecord() {
        return recordStarted;
    }

    @Override
    public void onMeasureFinish() {
        stopRecord();


        /*
        填充运动处方数据
         */
        int avgHr = getAvgSportHr();
        LogUtil.i("avgHr=   " + avgHr);
        // With no samples the average is 0, which always takes the error path; e.g. 5400 summed
        // over 75 samples gives 72, which is stored.
        if (avgHr < 60 || avgHr > 100) { //静息心率合理范围，60-100
            if (mMeasureListener != null) {
                mMeasureListener.onQuietEcgMeasureError();
            }
        } else {
            addNewRecord();
            if (mMeasureListener != null) {
                mMeasureListener.onQuietEcgMeasureOk();
            }
        }
    }


    @Override
    public void saveDataToFile(byte[] data, int length) {

    }


    public void setMeasureListener(BeforeSportQuietEcgMeasureListener measureListener) {
        mMeasureListener = measureListener;
    }

    public void startMeasure() {
        sumHr = 0;
        hrTimes = 0;

        recordStarted = true;
        App.getInstance().onPause = false;
        startMeasure2(90); //静息测量90秒
    }

    public void stopRecord() {
        if (hrTimes == 0) {
            avgHr = 0;
        } else {
            // Integer division truncates, e.g. 6000 over 81 samples gives 74.
            avgHr = (int) (sumHr / hrTimes); //取静息状态下的平均心率数据
        }
        recordStarted = false;
    }


    /**
     * Unlike stopRecord, this leaves avgHr unchanged, and it does nothing when no start time is
     * set.
     */
    public void stopRecordManul() {
        if (TextUtils.isEmpty(getStartTime())) {
            return;
        }
        recordStarted = false;
    }
}
