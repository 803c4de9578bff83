/*
 * Computes a heart rate recovery figure over a 30-second run after exercise. While the global
 * after-sport flag is set, addNewHr pauses the timer on zero or negative cadence. It also sorts
 * samples by seconds since the first sample it saw, into windows of under 6 seconds and 26 to 29
 * seconds. When the run finishes, the listener is notified and the figure from
 * getHeartRecoveryRate is written into the sport record row for the start time.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.utils.App;

/*运动后心率恢复率的检测
 */
public class HeartRecoveryRateMeasureManager extends HuierEcgDataManager {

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
    private KrlSportEcgListener mListener;


    public HeartRecoveryRateMeasureManager(HuierEcgManager manager) {
        super(manager);
    }

    private void updateStopTime() {
        ContentValues values = new ContentValues();
        values.put("sport_heart_recovery_rate", getHeartRecoveryRate());
        SportRecordDb.getInstance().update(values, "start_time='" + getStartTime() + "'", null);
    }


    public void addNewHr(int hr, int steps) {

        // Outside the after-sport phase the timer is left as it is, but samples are still sorted
        // into the windows.
        if (App.getInstance().onAfterSport) { //运动后心率恢复过程中
            //更新运动状态
            if (steps <= 0) { //步频为0时暂停计时
                timePause();
            } else {
                timeContinue();
            }
        }


        // HuierEcgManager passes every valid sample here, so unless reset is called first the
        // windows are measured from whatever sample arrived first.
        if (stopSportEcgutc == 0) { //以当前时间为停止运动时间
            stopSportEcgutc = System.currentTimeMillis();
        }
        long afterSportSecs = (System.currentTimeMillis() - stopSportEcgutc) / 1000;
        if (afterSportSecs < 6) { //停止运动后前几秒的心率
            sportSumHr += hr;
            sportHrTimes++;
        } else if (afterSportSecs > 25 && afterSportSecs < 30) {//26-29 秒之间的心率
            quiteHrTimes++;
            quiteSumHr += hr;
        }
    }


    /**
     * The drop between the early and late window averages, divided by five and truncated: 150
     * early and 120 late give 6. An empty window counts as 0, so 150 early with no late samples
     * gives 30.
     */
    public int getHeartRecoveryRate() {
        int sportAvgHeart = 0;
        if (sportHrTimes != 0) {
            sportAvgHeart = sportSumHr / sportHrTimes;
        }

        int quiteAvgHrm = 0;
        if (quiteHrTimes != 0) {
            quiteAvgHrm = quiteSumHr / quiteHrTimes;
        }

        return (sportAvgHeart - quiteAvgHrm) / 5;
    }


    @Override
    public void onMeasureFinish() {
        if (mListener != null) {
            mListener.onHeartRateMeasureFinish(); //恢复率测试结束回调
        }
        updateStopTime();
    }


    /**
     * Both sampling windows and the reference time are cleared here.
     */
    public void reset() {
        quiteSumHr = 0;
        quiteHrTimes = 0;
        sportSumHr = 0;
        sportHrTimes = 0;
        stopSportEcgutc = 0;
    }

    @Override
    public void saveDataToFile(byte[] data, int length) {
        if (isStart()) {
        }
    }

    public void setAfterSportEcgListener(KrlSportEcgListener listener) {
        mListener = listener;
    }

    public void startMeasure() {
        // Unlike the after-sport manager, the duration is fixed and no global flag is raised here.
        startMeasure2(30); //秒
    }


}
