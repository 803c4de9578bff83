/*
 * Tracks heart rate against a prescribed target range during exercise. Each sample given to
 * addNewSportInfo is added to per-minute sums and sorted by getSportType into one of four zones,
 * and the wall-clock time since the previous sample is credited to that zone's total. Once per
 * notice interval, a spoken prompt is built from the average set by the last CalculateSportData
 * call. CalculateSportData turns the sums into averages, writes a minute row and notifies the
 * stop-time contact. iniPrescription reads the stored record by startTime, so setStartTime has to
 * come first for a resumed sport to restore its zone totals.
 */
package com.fennobex.comm.sportecg;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.fennobex.comm.db.EcgMinuteRecordDb;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.tts.TTS;
import com.fennobex.comm.tts.TTSFactory;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运动中目标心率管理
 */
public class SportingTargetEcgManager {

    /**
     * Lower and upper bounds of the target zone, loaded by iniPrescription; getSportType treats
     * both as inclusive.
     */
    private int minTargetHr = 0;// 目标心率最小值
    private int maxTargetHr = 0; // 目标心率最大值
    private int reqstepfreqMin;//目标步频最小值
    private int reqstepfreqMax;//目标步频最大值
    private final int calcTargetAvgHrSec = 60 * 1000; // 一分钟计算一次数据
    private long lastTargetCalcHRUtc = calcTargetAvgHrSec;// 上次目标心率计算utc
    private long lastCalcHRUtc;// 上次心率计算utc
    private int maxHr;// 最大心率
    private int noticeSpaceTime;// 提醒的时间间隔
    /**
     * Samples at or below this value are kept out of the heart-rate sums, but they are still
     * sorted into a zone.
     */
    private final int MIN_HR = 30;
    private byte sporttype = 0;//1 低于目标心率，2 目标心率，3 高于目标心率，4 高危心率
    private long lastCalcUtc = 0;//上一次计算值
    private long lessThanTargetMinSeconds = 0; // 运动时 低于目标心率的 st  单位 ms
    private long reachTargetMinSeconds = 0; // 运动时 达到目标心率的 st  单位 ms
    private long moreThanTargetMinSeconds = 0; // 运动时 高于目标心率的 st  单位 ms
    private long readLineMinSeconds = 0; // 运动时 高危心率的 st  单位 ms
    private long lastNoticeUtc = 0; // 上次运动提醒时间

    /**
     * Only getSportType adds to this, for zone 2; reachTargetMinSeconds, which
     * getreachTargetHrMinutes reads, is set separately by setStop.
     */
    private long reachTargetSeconds = 0;//运动时达到心率

    /**
     * Heart-rate sum and count for the current minute; CalculateSportData divides one by the other
     * and then clears both.
     */
    private int min_sum_hr;  //心率
    private int min_hr_times;  //心率次数


    /**
     * CalculateSportData never clears these, so each step average covers every sample since
     * construction.
     */
    private int min_sum_steps;  //步频
    private int min_steps_times;  //步数次数


    private int tar_sum_hr;   //目标心率累计
    private int tar_hr_times;

    /**
     * Last per-minute average; while it is still 0 (before the first CalculateSportData call), no
     * voice prompt is spoken.
     */
    private int avghr;
    private String startTime;
    private TTS tts;

    private OnVoiceBroadCastListener onVoiceBroadCastListener;

    private UpdateSportStopTimeContact updateSportStopTimeContact;


    public SportingTargetEcgManager() {
    }

    /**
     * Only heartRate picks the zone. With min 110, max 140 and maxHr 180: 100 gives 1, 140 gives
     * 2, 150 gives 3 and 185 gives 4.
     */
    private void getSportType(int stepFreq, int heartRate) {
        LogUtil.i("hr=" + heartRate + "    minTargetHr=" + minTargetHr + "      maxTargetHr=" + maxTargetHr);
        if (heartRate < minTargetHr) {
            sporttype = 1;
        } else if (heartRate >= minTargetHr && heartRate <= maxTargetHr) {
            sporttype = 2;
        } else if (heartRate > maxTargetHr && heartRate <= maxHr) {
            sporttype = 3;
        } else {
            sporttype = 4;
        }


        // The first call only records the time, so the first sample adds nothing to any zone.
        if (lastCalcUtc == 0) {
            lastCalcUtc = System.currentTimeMillis();
        } else {


            // The time since the previous call goes to the zone of the current sample, e.g. 5000
            // ms since the last call with zone 1 adds 5000 to lessThanTargetMinSeconds.
            switch (sporttype) {
                case 1:
                    lessThanTargetMinSeconds += System.currentTimeMillis() - lastCalcUtc;
                    LogUtil.i("lessThanTargetMinSeconds: " + lessThanTargetMinSeconds);
                    break;
                case 2:
                    reachTargetSeconds += System.currentTimeMillis() - lastCalcUtc;
                    LogUtil.i("reachTargetSeconds: " + reachTargetSeconds);
                    break;
                case 3:
                    moreThanTargetMinSeconds += System.currentTimeMillis() - lastCalcUtc;
                    break;
                default:
                    readLineMinSeconds += System.currentTimeMillis() - lastCalcUtc;
                    break;
            }

            lastCalcUtc = System.currentTimeMillis();
        }
    }


    /**
     * 初始化处方
     */
    public void iniPrescription() {
        // Every call reloads the prescription and clears the zone totals, so it starts a new tally
        // unless a stored record is restored below.
        this.minTargetHr = HuierPrescriptionManager.getMinTargetHr();
        this.maxTargetHr = HuierPrescriptionManager.getMaxTargetHr();

        this.reqstepfreqMin = HuierPrescriptionManager.getMinStepFreq();
        this.reqstepfreqMax = HuierPrescriptionManager.getMaxStepFreq();

        this.maxHr = HuierPrescriptionManager.getMaxHr();
        // Minutes are converted to ms, e.g. 2 becomes 120000.
        this.noticeSpaceTime = HuierPrescriptionManager.getEcgNoticeSpaceMinutes() * 60 * 1000;
        lastCalcHRUtc = 0;

        reachTargetMinSeconds = 0;
        lessThanTargetMinSeconds = 0;
        moreThanTargetMinSeconds = 0;
        readLineMinSeconds = 0;
        //查询是否应该继续
        SharedPreferences sharedPreferences = App.getInstance().getContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        // The flag in the "AppCrash" preferences decides whether the zone totals of the stored
        // record are restored.
        boolean isb = sharedPreferences.getBoolean("continueLastSport", false);
        if (isb) {
            // startTime is built into the selection text, so only a row whose start_time equals
            // the current startTime matches.
            Cursor cursor = SportRecordDb.getInstance().query(null, "start_time='" + startTime + "'", null, null);
            if (cursor.moveToNext()) {
                int lessThanTargetMinSecondsIndex = cursor.getColumnIndex("sport_lessthan_tag_minutes");
                int moreThanTargetMinSecondsIndex = cursor.getColumnIndex("sport_morethan_tag_minutes");
                int redLineThanTargetMinSecondsIndex = cursor.getColumnIndex("sport_redline_minutes");

                double lessThanTargetMinSecondsd = cursor.getDouble(lessThanTargetMinSecondsIndex);
                double moreThanTargetMinSecondsd = cursor.getDouble(moreThanTargetMinSecondsIndex);
                double redLineThanTargetMinSecondsd = cursor.getDouble(redLineThanTargetMinSecondsIndex);

                // Stored values are minutes as doubles, e.g. 1.5 becomes 90000 ms.
                lessThanTargetMinSeconds = Math.round(lessThanTargetMinSecondsd * 60 * 1000);
                moreThanTargetMinSeconds = Math.round(moreThanTargetMinSecondsd * 60 * 1000);
                readLineMinSeconds = Math.round(redLineThanTargetMinSecondsd * 60 * 1000);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

    }

    /**
     * Supplies the elapsed and remaining minutes as text for the spoken prompts; it must be set
     * before any prompt that reads it is spoken.
     */
    public interface OnVoiceBroadCastListener {

        String getMeasureTimeMin();

        String getLiftTimeMin();

    }

    public void setOnVoiceBroadCastListener(OnVoiceBroadCastListener onVoiceBroadCastListener) {
        this.onVoiceBroadCastListener = onVoiceBroadCastListener;
    }

    /**
     * 添加一次实测的心率
     */
    public boolean addNewSportInfo(int hr, int stepFreq, long dataTime) {
        // Only valid heart rates go into the sums, so the minute average ignores readings of 30 or
        // below.
        if (hr > MIN_HR) {
            min_sum_hr += hr;
            min_hr_times += 1;
            tar_hr_times += 1;
            tar_sum_hr += hr;
        }
        // Step frequency is counted for every sample, including those with an invalid heart rate.
        min_sum_steps += stepFreq;
        min_steps_times += 1;

        getSportType(stepFreq, hr);
        if (lastCalcHRUtc == 0) {
            lastCalcHRUtc = dataTime;
        }
        // Publishes the current zone on the shared display info.
        SportDIspInfo.sportType = sporttype;
        // Starting the notice clock at the first sample makes the first prompt wait a full
        // interval.
        if (lastNoticeUtc == 0) {
            lastNoticeUtc = System.currentTimeMillis();
        }
        // 当前时间 与 上一次提醒的时间间隔 超过 运动中提醒的时间间隔时间
        if (avghr != 0 && System.currentTimeMillis() - lastNoticeUtc >= HuierPrescriptionManager.getEcgNoticeSpaceMinutes() * 60 * 1000) {
            // With min 110, max 140 and maxHr 180, an average of 140 falls to the in-range prompt
            // and 180 gets the high-risk prompt, the only one that does not call the listener.
            if (avghr < minTargetHr) {
                // 运动心率低于目标最小值，加大运动量
                TTSFactory.reqSpeak("您当前的运动心率为" + avghr + "次每分钟" + "，低于目标心率范围，请加快运动速度，您当前运动了" + onVoiceBroadCastListener.getMeasureTimeMin() + "分钟，剩余" + onVoiceBroadCastListener.getLiftTimeMin() + "分钟", App.getInstance().getContext());

            } else if (avghr > maxTargetHr && avghr < maxHr) {
                // 运动心率高于目标最大值，减轻运动量
                TTSFactory.reqSpeak("您当前的运动心率为" + avghr + "次每分钟" + "，高于目标心率范围，请减慢运动速度，您当前运动了" + onVoiceBroadCastListener.getMeasureTimeMin() + "分钟，剩余" + onVoiceBroadCastListener.getLiftTimeMin() + "分钟", App.getInstance().getContext());
            } else if (avghr >= maxHr) {
                // 运动心率高于最大心率，尽快减慢运动
                TTSFactory.reqSpeak("您当前的运动心率为" + avghr + "次每分钟" + "，高于最大心率，存在运动风险，请尽快减慢运动速度", App.getInstance().getContext());
            } else {
                // 运动心率在目标值范围内，继续保持
                TTSFactory.reqSpeak("您当前的运动心率为" + avghr + "次每分钟" + "，处于目标心率范围，请继续保持，您当前运动了" + onVoiceBroadCastListener.getMeasureTimeMin() + "分钟，剩余" + onVoiceBroadCastListener.getLiftTimeMin() + "分钟", App.getInstance().getContext());
            }
            // Each prompt resets the interval, whichever branch spoke it.
            lastNoticeUtc = System.currentTimeMillis();
        }
        LogUtil.i("sporttype=" + sporttype + "      " + (sporttype == 1));
        // The caller gets false only for zone 1, below the target minimum.
        if (sporttype == 1) {
            return false;
        }
        return true;
    }


    /**
     * 更新运动时的记录
     */
    private void updateRecord(int hr, int stepFreq, int sporttype) {
        // Without a start time there is no parent record, so nothing is written.
        if (TextUtils.isEmpty(startTime)) return;
        // Averages above 300 are dropped rather than stored.
        if (hr > 300 || stepFreq > 300) return;
        ContentValues values = new ContentValues();
        values.put("start_time", startTime);
        values.put("record_time", AppTools.getCurretnTime());
        values.put("avghr", hr);
        values.put("stepfreq", stepFreq);
        values.put("sporttype", sporttype);
        EcgMinuteRecordDb.getInstance().insert(values);
        LogUtil.i("updateRecord: " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
        // This is called after every insert, so the contact must be set before the first minute
        // row is written.
        updateSportStopTimeContact.updateStopRecord();
    }

    /**
     * Converts ms to minutes, e.g. 90000 gives 1.5.
     */
    public double getRedLineThanTargetHrMinutes() {
        return readLineMinSeconds / (1.0 * 60 * 1000);
    }

    public double getLessThanTargetHrMinutes() {
        return lessThanTargetMinSeconds / (1.0 * 60 * 1000);
    }

    public double getreachTargetHrMinutes() {
        return reachTargetMinSeconds / (1.0 * 60 * 1000);
    }

    public double getMoreThanTargetHrMinutes() {
        return moreThanTargetMinSeconds / (1.0 * 60 * 1000);
    }

    /**
     * If the minute had no valid heart rate, avghr keeps its previous value; otherwise sums of
     * 3600 over 30 samples give 120.
     */
    public void CalculateSportData() {
        if (min_hr_times > 0) {
            avghr = min_sum_hr / min_hr_times;
        }
        int avgsteps = 0;
        if (min_steps_times > 0) {
            avgsteps = min_sum_steps / min_steps_times;
        }
        // Only the heart-rate pair is cleared, which starts the next minute.
        min_hr_times = 0;
        min_sum_hr = 0;

        // The stored zone is that of the latest sample, not a summary of the whole minute.
        updateRecord(avghr, avgsteps, sporttype);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getMaxStepFreq() {
        return reqstepfreqMax;
    }

    public int getMinSetpFreq() {
        return reqstepfreqMin;
    }

    public int getMinTargetHr() {
        return minTargetHr;
    }

    public int getMaxTargetHr() {
        return maxTargetHr;
    }


    public void setStop() {
        if (TextUtils.isEmpty(startTime)) return;
        // In-target time is what remains of the elapsed time after taking out timeInterval, the
        // other three zones and the warm-up plus one minute. With 1800000 ms elapsed, timeInterval
        // 0, 600000 in the other zones and a 5-minute warm-up, this gives 840000 ms, or 14
        // minutes.
        reachTargetMinSeconds = System.currentTimeMillis() - AppTools.String2Utc(startTime) - SportDIspInfo.timeInterval - (lessThanTargetMinSeconds + moreThanTargetMinSeconds + readLineMinSeconds) - (HuierPrescriptionManager.getWarmUpMinutes() + 1) * 60 * 1000;

    }

    public void setUpdateSportStopTimeContact(UpdateSportStopTimeContact contact) {
        this.updateSportStopTimeContact = contact;
    }

    /**
     * Notified after each minute row is inserted.
     */
    interface UpdateSportStopTimeContact {
        void updateStopRecord();
    }

}
