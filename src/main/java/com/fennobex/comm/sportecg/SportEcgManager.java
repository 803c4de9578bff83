/*
 * Runs one sport ECG session on top of HuierEcgDataManager's timed measurement. startSportEcg
 * takes the session length from HuierPrescriptionManager, may resume an interrupted session from
 * the AppCrash preferences and its database row, starts the measurement and writes the start
 * columns. addNewHr filters heart-rate samples, keeps min, max and running sums in the static
 * SportDIspInfo fields, and lets SportingTargetEcgManager decide whether the timer runs. When the
 * measurement finishes, updateStopRecord and updateSportStopTime compute averages and target-zone
 * minutes and write them to the SportRecordDb row whose start_time matches getStartTime().
 * setGetMeasureTimeListener must be called before startSportEcg, which uses the listener without a
 * null check.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.utils.LogUtil;

public class SportEcgManager extends HuierEcgDataManager implements SportingTargetEcgManager.UpdateSportStopTimeContact {
    /**
     * Sum and count of accepted heart rates; updateStopRecord divides one by the other for the
     * session average.
     */
    private long sumSportHr;
    private int sportHrTimes;
    /**
     * Set by pauseSportEcg and manulPause; while true, addNewHr drops every sample.
     */
    private boolean manulPause = false;
    /**
     * Makes updateStopRecord mark the crash state only on its first call for this instance.
     */
    private boolean isFirstRecord ;
    private OnGetMeasureTimeListener getMeasureTimeListener;
    private SportingTargetEcgManager mSportingTargetEcgManager;

    private KrlSportEcgListener mListener;
    /**
     * Samples at or below 30 are discarded by addNewHr.
     */
    private final int MIN_HR = 30;

    public SportEcgManager(HuierEcgManager mHuierEcgManager) {
        super(mHuierEcgManager);
        mSportingTargetEcgManager = new SportingTargetEcgManager();
        isFirstRecord = true;
        // Registers this instance as the target manager's UpdateSportStopTimeContact.
        mSportingTargetEcgManager.setUpdateSportStopTimeContact(this);
    }

    /**
     * Supplies the elapsed measure time that is stored as sport_warmuptime, and receives the
     * restored time when a session is resumed.
     */
    public interface OnGetMeasureTimeListener {
        int getMeasureTime();
        void setMeasureTime(int measureTime);
    }

    public void setGetMeasureTimeListener(OnGetMeasureTimeListener getMeasureTimeListener) {
        this.getMeasureTimeListener = getMeasureTimeListener;
    }

    public void startSportEcg() {
        // Set first so addNewHr accepts samples; it stays true even if the method returns early
        // below.
        App.getInstance().onSport = true;


        // Prescribed minutes become seconds, e.g. 30 minutes gives 1800.
        int sportSeconds = HuierPrescriptionManager.getRealSportMinutes() * 60;
        LogUtil.i("获取真实的运动时间   seconds=" + sportSeconds);
        SharedPreferences sharedPreferences = App.getInstance().getContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            // Returning here skips starting the measurement and writing the start row.
            return;
        }
        //续运动
        if (sharedPreferences.getBoolean("continueLastSport", false)) {
            //计算剩余时间(运动)
            sportSeconds = HuierPrescriptionManager.getRealSportMinutes() * 60 - SportDIspInfo.recordNum * 60;
            // Resume length is the real minutes minus recordNum minutes, floored at 60 seconds: 30
            // minutes with recordNum 32 gives 1800 − 1920 = −120, so 60 is used.
            if (sportSeconds <= 0) sportSeconds = 60;
            // Finds the row of the interrupted session by its start_time; the value is
            // concatenated into the SQL selection.
            Cursor cursor = SportRecordDb.getInstance().query(null, "start_time" + "='" + getStartTime() + "'", null, null);

            // Restores average, max and min into SportDIspInfo so addNewHr continues from them; a
            // restored non-zero average is later blended with the new session mean in
            // updateStopRecord.
            if (cursor.moveToNext()) {
                int sportAvgHrindex = cursor.getColumnIndex("sport_avgnhr");
                int sportMaxHrindex = cursor.getColumnIndex("sport_maxhr");
                int sportMinHrindex = cursor.getColumnIndex("sport_minhr");
                SportDIspInfo.sportAvgHr = cursor.getInt(sportAvgHrindex);
                SportDIspInfo.sportMaxHr = cursor.getInt(sportMaxHrindex);
                SportDIspInfo.sportMinHr = cursor.getInt(sportMinHrindex);
                int warmTime = cursor.getInt(cursor.getColumnIndex("sport_warmuptime"));
                // recordNum minutes are added as milliseconds, e.g. recordNum 5 adds 300000 to the
                // stored warm-up time.
                getMeasureTimeListener.setMeasureTime(warmTime + SportDIspInfo.recordNum * 60 * 1000);
            }
            cursor.close();
        }
        mSportingTargetEcgManager.setStartTime(getStartTime());
        // The target manager gets the start time and prescription before the measurement begins.
        mSportingTargetEcgManager.iniPrescription();


        startMeasure2(sportSeconds);
        // Runs after startMeasure2 and reads getMeasureTimeListener, so the listener must already
        // be set.
        updateStartSportTime();
    }

    public void pauseSportEcg() {
        manulPause = true;
        LogUtil.i("时间暂停");
        // Because manulPause makes addNewHr return early, the target manager cannot restart the
        // timer until sportEcgContinue runs.
        timePause();

    }

    public void sportEcgContinue() {
        manulPause = false;
        timeContinue();
    }

    @Override
    public void onMeasureFinish() {
        // Cleared before stopping so late samples are rejected, then the stop row is written
        // before the listener is told.
        App.getInstance().onSport = false;
        stopSportEcg();
        if (mListener != null) {
            mListener.onSportEcgMeasureFinish();
        }
    }

    /**
     * Writes crash=true and uploadStatus=false to AppCrash; apply() commits asynchronously.
     */
    private void setOnStartCrashState() {
        SharedPreferences sharedPreferences = App.getInstance().getContext().getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("crash", true);
        edit.putBoolean("uploadStatus", false);
        edit.apply();
    }

    /**
     * 更新运动开始时间（包括目标区间）
     */
    private void updateStartSportTime() {
        ContentValues values = new ContentValues();
        // maxsport/minsport and target_hr_max/target_hr_min both receive the heart-rate target
        // range.
        values.put("maxsport", HuierPrescriptionManager.getMaxTargetHr());
        values.put("minsport", HuierPrescriptionManager.getMinTargetHr());
        values.put("targer_stepfreq_max", HuierPrescriptionManager.getMaxStepFreq());
        values.put("targer_stepfreq_min", HuierPrescriptionManager.getMinStepFreq());
        values.put("target_hr_max", HuierPrescriptionManager.getMaxTargetHr());
        values.put("target_hr_min", HuierPrescriptionManager.getMinTargetHr());
        values.put("start_time", getStartTime());
        values.put("sport_starttime", AppTools.getCurretnTime());
        // Uses the listener without a null check.
        values.put("sport_warmuptime", getMeasureTimeListener.getMeasureTime());

        SportRecordDb.getInstance().update(values, "start_time" + "=" + "'" + getStartTime() + "'", null);
    }

    /**
     * 运动停止
     */
    public void stopSportEcg() {
        // The target manager is stopped before updateStopRecord reads its minute counters.
        mSportingTargetEcgManager.setStop();
        updateStopRecord();
    }

    /**
     * 停止记录
     */
    public void stopRecord() {
        App.getInstance().onSport = false;
        App.getInstance().onPause = false;
        if (TextUtils.isEmpty(getStartTime())) {
            return;
        }

    }

    /**
     * 运动停止更新DB终止原因
     */
    public void setTerminateReason(String reason, String msg) {
        // Writes the reason and message to the row matching the current start_time.
        ContentValues values = new ContentValues();
        String sportTerminate = "sport_terminate_reason";
        values.put(sportTerminate, reason);
        String sportTerminateMsg = "sport_terminate_reason_msg";
        values.put(sportTerminateMsg, msg);
        SportRecordDb.getInstance().update(values, "start_time" + "=" + "'" + getStartTime() + "'", null);
        Cursor cursor = SportRecordDb.getInstance().query(null, "start_time" + "=" + "'" + getStartTime() + "'", null, null);
        cursor.moveToNext();
        cursor.getColumnCount();
        cursor.close();


    }

    /**
     * 疲劳Rating结果更新DB
     */
    public void setTiredChoice(String choice) {
        ContentValues values = new ContentValues();
        String sportChoiceTag = "tired_choice";
        values.put(sportChoiceTag, choice);
        // Updates only the tired_choice column of the current session's row.
        SportRecordDb.getInstance().update(values, "start_time" + "=" + "'" + getStartTime() + "'", null);

    }

    /**
     * 记录运动心率
     */
    public void addNewHr(int value, int step, long time) {
        // Samples are rejected, in order, when no sport is running, when manually paused, or when
        // at or below MIN_HR.
        if(!App.getInstance().onSport) return;
        LogUtil.i("hr=      " + value);
        if (manulPause) {
            //手动暂停了就不用再添加了
            return;
        }
        if (value <= MIN_HR) return;
        sumSportHr += value;
        sportHrTimes++;
        // A stored 0 means no minimum yet, so the first accepted sample sets it; the same rule
        // applies to the maximum below.
        if (SportDIspInfo.sportMinHr == 0) {
            SportDIspInfo.sportMinHr = value;
        } else {
            if (SportDIspInfo.sportMinHr >= value) {
                SportDIspInfo.sportMinHr = value;
            }
        }
        if (SportDIspInfo.sportMaxHr == 0) {
            SportDIspInfo.sportMaxHr = value;
        } else {
            if (SportDIspInfo.sportMaxHr <= value) {
                SportDIspInfo.sportMaxHr = value;
            }
        }
        //数据通知给SportingTargetManager
        if (!mSportingTargetEcgManager.addNewSportInfo(value, step, time)) {
            LogUtil.i("时间暂停");
            timePause();
        } else {
            LogUtil.i("时间继续");
            timeContinue();
        }

    }


    @Override
    public void saveDataToFile(byte[] rawdata, int ecgHr) {

    }

    /**
     * 运动结束更新数据库params
     */
    @Override
    public void updateStopRecord() {
        // With no accepted samples the average is 0; otherwise the session mean is used, or
        // averaged with a non-zero earlier value, e.g. 12000 over 100 samples gives 120, and with
        // a previous 110 the result is (120 + 110) / 2 = 115.
        if (sportHrTimes == 0) {
            SportDIspInfo.sportAvgHr = 0;
        } else {
            if (SportDIspInfo.sportAvgHr == 0) {
                SportDIspInfo.sportAvgHr = (int) (sumSportHr / sportHrTimes);
            } else {
                SportDIspInfo.sportAvgHr = ((int) (sumSportHr / sportHrTimes) + SportDIspInfo.sportAvgHr) / 2;
            }
        }
        //首次记录时标记崩溃状态
        if (isFirstRecord) {
            // Marks the crash state only on the first stop write.
            setOnStartCrashState();
            isFirstRecord = false;
        }
        updateSportStopTime();


    }

    public void updateSportStopTime() {
        double minutesLessThanTargetHR = mSportingTargetEcgManager.getLessThanTargetHrMinutes();
        mSportingTargetEcgManager.getreachTargetHrMinutes();
        double minutesMoreThantargetHR = mSportingTargetEcgManager.getMoreThanTargetHrMinutes();
        double minutesRedLineThanTargetHR = mSportingTargetEcgManager.getRedLineThanTargetHrMinutes();

        ContentValues values = new ContentValues();
        String utcTime = AppTools.getCurretnTime();
        // Elapsed minutes exclude SportDIspInfo.timeInterval and truncate, e.g. 40.5 minutes
        // elapsed with a 5-minute interval gives 35.
        long utc = (AppTools.String2Utc(utcTime)
                - AppTools.String2Utc(getStartTime())
                - SportDIspInfo.timeInterval) / 60000;

        //多减去1分钟
        double sportContinueMinutes = (double)utc - HuierPrescriptionManager.getWarmUpMinutes() - 1 ;
        // Minutes in the target zone are what remains: 35 elapsed, 5 warm-up and 1 extra give 29,
        // and minus 4 below, 2 above and 1 red-line leaves 22.
        double minutesReachTargetHR = sportContinueMinutes - minutesLessThanTargetHR
                - minutesMoreThantargetHR - minutesRedLineThanTargetHR;
        // Stop time goes to both sport_stoptime and measure_stoptime.
        values.put("sport_stoptime", utcTime);
        values.put("measure_stoptime", utcTime);
        values.put("sport_continueminutes", sportContinueMinutes);
        values.put("sport_reach_tag_minutes", minutesReachTargetHR);
        values.put("sport_lessthan_tag_minutes", minutesLessThanTargetHR);
        values.put("sport_morethan_tag_minutes", minutesMoreThantargetHR);
        values.put("sport_redline_minutes", minutesRedLineThanTargetHR);

        values.put("sport_avgnhr", SportDIspInfo.sportAvgHr);
        values.put("sport_maxhr", SportDIspInfo.sportMaxHr);
        values.put("sport_minhr", SportDIspInfo.sportMinHr);
        values.put("sport_calorie", SportDIspInfo.totalCarloies);
        values.put("sport_steps", SportDIspInfo.totalSteps);
        values.put("sport_distance", SportDIspInfo.totalDistance);

        // The row is matched on start_time, as in every other write in this class.
        SportRecordDb.getInstance().update(values, "start_time" + "=" + "'" + getStartTime() + "'", null);
    }

    public void manulPause() {
        // Only sets the flag; unlike pauseSportEcg, it does not pause the timer.
        manulPause = true;
    }

    public void manulContinue() {
        manulPause = false;
    }

    public void iniPrescription() {
        // Re-reads the prescription into the target manager without restarting the measurement.
        mSportingTargetEcgManager.iniPrescription();
    }

    public boolean isSportEcgPause() {
        return manulPause;
    }

    public void setSportEcgMeasureListener(KrlSportEcgListener mListener){
        this.mListener = mListener;
    }

    public SportingTargetEcgManager getmSportingTargetEcgManager() {
        return mSportingTargetEcgManager;
    }

}
