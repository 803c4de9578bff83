/*
 * Runs the warm-up phase. start clears the sums and begins a countdown of the prescribed warm-up
 * length. addNewHr sums samples from the final 180 seconds and pauses or resumes the countdown
 * from step activity. When measuring finishes, the averages are computed and the listener learns
 * whether warm-up failed.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.utils.App;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.utils.LogUtil;

public class WarmUpEcgManager extends HuierEcgDataManager {

    private int avgHr;
    private int avgStepFreq;
    private KrlSportEcgListener mEcgMeasureListener;
    private int hrTimes;
    private int sumHr;
    private int sumStepFreq;
    private long lastStepTimes;

    public WarmUpEcgManager(HuierEcgManager ecgManager) {
        super(ecgManager);
    }

    /**
     * Writes the target step range from the prescription into the existing sport record whose
     * start_time matches.
     */
    private void addNewRecord() {
        ContentValues values = new ContentValues();
        values.put("start_time", getStartTime());
        values.put("targer_stepfreq_max", HuierPrescriptionManager.getMaxStepFreq());
        values.put("targer_stepfreq_min", HuierPrescriptionManager.getMinStepFreq());
        SportRecordDb.getInstance().update(values, "start_time='" + getStartTime() + "'", null);

    }

    /**
     * 计算平均的频步
     */
    private void calcTargetStepFreq() {
        this.getAvbFreqSteps();
        // Failure is reported when there is no heart-rate average or the step average is 30 or
        // less; needReWarmUp uses a cutoff of 60 instead.
        if (avgHr == 0 || avgStepFreq <= 30) {
            if (this.mEcgMeasureListener != null) {
                this.mEcgMeasureListener.onWarmUpEcgFinish(true, avgHr, avgStepFreq);
            }
        } else {
            if (this.mEcgMeasureListener != null) {
                this.mEcgMeasureListener.onWarmUpEcgFinish(false, avgHr, avgStepFreq);
            }
        }

    }

    private int getAvbFreqSteps() {

        return avgStepFreq;
    }

    /**
     * 重新热身
     */
    public boolean needReWarmUp() {
        return avgHr == 0 || avgStepFreq <= 60;
    }

    /**
     * 停止热身，计算平均心率和步频
     */
    public void manulStopWarmUp() {
        // One count divides both sums; with no samples, the averages keep the zeros set by start.
        if (hrTimes != 0) {
            avgStepFreq = sumStepFreq / hrTimes;
            avgHr = sumHr / hrTimes;
        }
    }

    @Override
    public void saveDataToFile(byte[] bytes, int size) {

    }

    /**
     * 测量完成
     */
    @Override
    public void onMeasureFinish() {
        manulStopWarmUp();
        calcTargetStepFreq();
        App.getInstance().onWarmUp = false;
    }


    public void setWarmUpEcgMeasureListener(KrlSportEcgListener warmUpEcgMeasureListener) {
        this.mEcgMeasureListener = warmUpEcgMeasureListener;
    }

    public void addNewHr(int hr, int stepFreq, long dataTime) {
        // Samples that arrive after the countdown has ended are ignored.
        if (getLeftSeconds() <= 0) {
            return;
        }
        // Only the last 180 seconds count, e.g. in a 5-minute warm-up, the final 3 minutes.
        if (getLeftSeconds() <= 180) {
            sumHr += hr;
            sumStepFreq += stepFreq;
            hrTimes++;
        }
        // With zero steps, the countdown pauses if the step-change time has moved. If it has not
        // moved, the countdown pauses only when the heart rate is at or below the resting value,
        // and otherwise keeps running.
        if (stepFreq == 0) {
            if (lastStepTimes == EcgDispInfo.mStepsChangeTime) {
                if (hr <= HuierPrescriptionManager.getBeforeSportQuietHr()) {
                    LogUtil.i("时间暂停     静态测量的平均心率=" + HuierPrescriptionManager.getBeforeSportQuietHr());
                    super.timePause();
                } else {
                    super.timeContinue();
                }
            } else {
                LogUtil.i("时间暂停");
                super.timePause();
            }

        } else {
            super.timeContinue();
        }
        lastStepTimes = EcgDispInfo.mStepsChangeTime;
    }

    public void start() {
        // Sets the global warm-up flag, which onMeasureFinish clears.
        App.getInstance().measureTime = System.currentTimeMillis();
        App.getInstance().onWarmUp = true;
        sumHr = 0;
        hrTimes = 0;
        sumStepFreq = 0;
        avgStepFreq = 0;
        avgHr = 0;
        // The countdown is in seconds, e.g. 5 minutes gives 300.
        int warmUpSeconds = HuierPrescriptionManager.getWarmUpMinutes() * 60;
        startMeasure2(warmUpSeconds);
    }
}
