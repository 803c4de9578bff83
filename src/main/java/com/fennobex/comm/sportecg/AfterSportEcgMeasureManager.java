/*
 * Tracks heart rate during recovery after exercise. startMeasure clears the running average,
 * raises the global after-sport flag and starts a timed run of getAfterSportMinutes() minutes.
 * addNewHr then feeds each sample into that average, pauses or resumes the timer from cadence, and
 * sorts samples into two time windows measured from the first sample it sees. Either manulStop or
 * onMeasureFinish writes the stop time and average into the sport record row keyed by the start
 * time, then lowers the flag.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;

/*运动后脉搏的检测
 */
public class AfterSportEcgMeasureManager extends HuierEcgDataManager {

    //恢复率等级
    public static final byte HR_RECOVERY_LEVEL1 = 7;
    public static final byte HR_RECOVERY_LEVEL2 = 6;
    public static final byte HR_RECOVERY_LEVEL3 = 4;
    public static final byte HR_RECOVERY_LEVEL4 = 3;
    public static final byte HR_RECOVERY_LEVEL5 = 2;

    private int quiteSumHr = 0;
    private int quiteHrTimes = 0;

    private int sportSumHr = 0;
    private int sportHrTimes = 0;

    private long stopSportEcgutc = 0;

    private int sumHr;
    private int hrCount;
    private KrlSportEcgListener mListener;
    private long lastStepTimes;


    public AfterSportEcgMeasureManager(HuierEcgManager manager) {
        super(manager);
    }

    /**
     * Integer average, e.g. sumHr 600 over hrCount 5 stores 120; with no samples the average
     * column is left out rather than dividing by zero.
     */
    private void updateStopTime() {
        ContentValues values = new ContentValues();
        values.put("measure_stoptime", AppTools.getCurretnTime());
        if (hrCount != 0) {
            int avgHr = sumHr / hrCount;
            values.put("after_sport_avg_hr", avgHr);
        }
        SportRecordDb.getInstance().update(values, "start_time='" + getStartTime() + "'", null);
    }


    public void addNewHr(int hr, int steps) {
        // Zero readings stay out of the average but still reach the time windows below.
        if (hr != 0) {
            hrCount++;
            sumHr += hr;
        }

        //更新运动状态
        if (steps == 0) {
            // With zero cadence and no step update since the previous sample, the timer keeps
            // running only while heart rate is above the pre-sport quiet rate, e.g. 110 against a
            // quiet rate of 72 continues, while 70 pauses.
            if (lastStepTimes == EcgDispInfo.mStepsChangeTime) { //说明脚步没有更新
                if (hr <= HuierPrescriptionManager.getBeforeSportQuietHr()) { //不高于静息心率
                    timePause();
                } else {
                    timeContinue();
                }
            } else {
                timePause(); //没有步频，暂停时间计数
            }
        } else {
            timeContinue();
        }
        // Remembered so the next sample can tell whether the step count changed in between.
        lastStepTimes = EcgDispInfo.mStepsChangeTime;


        // The reference time is the first sample after construction or reset, not the call to
        // startMeasure.
        if (stopSportEcgutc == 0) { //以当前时间为停止运动时间
            stopSportEcgutc = System.currentTimeMillis();
        }
        long afterSportSecs = (System.currentTimeMillis() - stopSportEcgutc) / 1000;
        if (afterSportSecs < 6) { //停止运动后前几秒的心率
            sportSumHr += hr;
            sportHrTimes++;
        } else if (afterSportSecs > 30 && afterSportSecs < 36) {//31-35 秒之间的心率
            quiteHrTimes++;
            quiteSumHr += hr;
        }
    }

    @Override
    public void manulStop() {
        updateStopTime();
        App.getInstance().onAfterSport = false; //运动后心跳拟合结束
    }

    @Override
    public void onMeasureFinish() { //运动后检测结束
        if (mListener != null) {
            mListener.onAfterSportEcgFinish(); //结束运动回调
        }
        // The listener is notified before the record is written.
        updateStopTime();
        App.getInstance().onAfterSport = false; //运动后心跳拟合结束
    }


    public void reset() {
        quiteSumHr = 0;
        quiteHrTimes = 0;
        stopSportEcgutc = 0;
    }

    @Override
    public void saveDataToFile(byte[] data, int length) {
    }

    public void setAfterSportEcgListener(KrlSportEcgListener listener) {
        mListener = listener;
    }

    public void startMeasure() {
        sumHr = 0;
        hrCount = 0;
        App.getInstance().onAfterSport = true;
        int afterSportMinute = HuierPrescriptionManager.getAfterSportMinutes();
        // Minutes become seconds, e.g. 5 minutes runs for 300.
        startMeasure2(afterSportMinute * 60); //秒
    }


}
