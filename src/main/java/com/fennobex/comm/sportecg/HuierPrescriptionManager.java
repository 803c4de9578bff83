/*
 * Keeps an exercise prescription and the user's profile in one preference store named by PRE_NAME,
 * through static save and read pairs that all go through the single shared MyPreference instance.
 * Savers write one or several keys per call, while readers return each key separately, so each
 * value is whatever its last save wrote. needini decides whether setup is still required by
 * checking a fixed set of stored values for emptiness or zero. getRealSportMinutes combines the
 * stored remaining minutes, the minimum sport minutes and the prescribed sport minutes into the
 * session length that SportEcgManager converts to seconds.
 */
package com.fennobex.comm.sportecg;

import android.text.TextUtils;

import com.fennobex.comm.preference.MyPreference;

public class HuierPrescriptionManager {
    /**
     * Static and shared by every method, so all callers in the process read and write the same
     * stored values through one object.
     */
    private static MyPreference myPreference = new MyPreference();
    /**
     * Store name passed with every key; a value saved here can only be read back by the getter
     * that uses the same key constant.
     */
    private static final String PRE_NAME = "Prescription";
    private static final String PRE_KEY_REQ_SPORT_MINUTE = "reqSportMinute";
    private static final String PRE_KEY_REQ_WARMUP_MINUTE = "warmupMinute";
    private static final String PRE_KEY_REQ_AFTER_SPORT_MINUTE = "sportMinute";
    private static final String PRE_KEY_PCT_SPORT_MINUTE = "prescriptionSportMinute";
    private static final String PRE_KEY_REQ_QUIERT_MINUTE = "quiertMinute";
    private static final String PRE_KEY_HEIGHT = "height";
    private static final String PRE_KEY_WEIGHT = "weight";
    private static final String PRE_KEY_AGE = "age";
    private static final String PRE_KEY_USERNAME = "username";
    private static final String PRE_KEY_REQSTEPFREQ_MAX = "stepfreq_max";
    private static final String PRE_KEY_REQSTEPFREQ_MIN = "stepfreq_min";
    private static final String PRE_KEY_TAR_HR_MAX = "maxtargethr";
    private static final String PRE_KEY_TAR_HR_MIN = "mintargethr";
    private static final String PRE_KEY_HR_MAX = "maxhr";
    private static final String PRE_KEY_MEASURETIME_NOTICE_SPACE_MINUTE = "measure_notice_space_time";
    private static final String PRE_KEY_ECG_NOTICE_SPACE_MINUTE = "ecg_notice_space_time";
    private static final String PRE_KEY_LEFT_MINUTES = "left_minutes";
    /**
     * Holds a boolean, so it is written with saveData(boolean) and read with readBooleanData
     * rather than the int readers used for most other keys.
     */
    private static final String PRE_KEY_STEP_MANUL = "calc_step_manul";
    private static final String PRE_KEY_REQ_MIN_SPORT_MINUTE = "req_min_sport_minutes";
    private static final String PRE_KEY_BEFORE_SPORT_QUIERT_HR = "beforesportquiertHr";
    private static final String PRE_KEY_BEFORE_SPORT_QUIERT_MINUTE = "beforesportquiertMinute";

    /**
     * 保存计算步频类型
     */
    public static void saveCalcStepFreqManul(boolean manul) {
        myPreference.saveData(PRE_NAME, PRE_KEY_STEP_MANUL, manul);
    }

    /**
     * 获取步频计算类型
     */
    public static boolean calcStepManul() {
        return myPreference.readBooleanData(PRE_NAME, PRE_KEY_STEP_MANUL);
    }

    /**
     * 保存最少运动时长
     */
    public static void saveReqMinSportMinutes(int minutes) {
        myPreference.saveData(PRE_NAME, PRE_KEY_REQ_MIN_SPORT_MINUTE, minutes);
    }

    /**
     * 获取最少运动时长
     */

    public static int getReqMinSportMinutes() {
        // needini treats 0 here as unset, and getRealSportMinutes uses this value as the lower
        // bound for the remaining minutes.
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQ_MIN_SPORT_MINUTE);
    }

    /**
     * 测量提醒间隔时间
     */
    public static void saveMeasureNoticeSpaceMinutes(int minutes) {
        // needini requires a non-zero interval here before it reports setup as complete.
        myPreference.saveData(PRE_NAME, PRE_KEY_MEASURETIME_NOTICE_SPACE_MINUTE, minutes);
    }

    public static int getMeasureTimeNoticeSpaceMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_MEASURETIME_NOTICE_SPACE_MINUTE);

    }

    /**
     * 心电提醒间隔时间
     */
    public static void saveEcgNoticeSpaceMinutes(int minutes) {
        // Like the measure notice interval, needini requires this to be non-zero.
        myPreference.saveData(PRE_NAME, PRE_KEY_ECG_NOTICE_SPACE_MINUTE, minutes);
    }

    public static int getEcgNoticeSpaceMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_ECG_NOTICE_SPACE_MINUTE);
    }

    /**
     * 剩余运动时间
     */
    public static void saveLeftMinutes(int minutes) {
        // Read by getRealSportMinutes; storing 0 makes that method fall back to the prescribed
        // sport minutes.
        myPreference.saveData(PRE_NAME, PRE_KEY_LEFT_MINUTES, minutes);
    }

    public static int getLeftMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_LEFT_MINUTES);
    }

    /**
     * 运动前心电测量心率
     */
    public static void saveBeforeSportQuietHr(int hr) {
        myPreference.saveData(PRE_NAME, PRE_KEY_BEFORE_SPORT_QUIERT_HR, hr);
    }

    public static int getBeforeSportQuietHr() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_BEFORE_SPORT_QUIERT_HR);
    }

    /**
     * 运动前心电测量时间
     */
    public static void saveBeforeSportQuiertEcgMinutes(int minutes) {
        // One of the values needini requires to be non-zero.
        myPreference.saveData(PRE_NAME, PRE_KEY_BEFORE_SPORT_QUIERT_MINUTE, minutes);
    }

    public static int getBeforeSportQuiertEcgMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_BEFORE_SPORT_QUIERT_MINUTE);
    }

    /**
     * 保存运动医嘱
     */
    public static void savePrescription(int quiertMinute, int warmUpMinute, int afterSportMinute, int sportMinute, int pctSportMinute) {
        // Arguments arrive as quiet, warm-up, after-sport, sport and percentage minutes but are
        // written in another order; all five are ints, so a caller that swaps positions gets no
        // compile error and the values land under the wrong keys.
        myPreference.saveData(PRE_NAME, PRE_KEY_REQ_SPORT_MINUTE, sportMinute);
        myPreference.saveData(PRE_NAME, PRE_KEY_REQ_WARMUP_MINUTE, warmUpMinute);
        myPreference.saveData(PRE_NAME, PRE_KEY_REQ_AFTER_SPORT_MINUTE, afterSportMinute);
        myPreference.saveData(PRE_NAME, PRE_KEY_REQ_QUIERT_MINUTE, quiertMinute);
        myPreference.saveData(PRE_NAME, PRE_KEY_PCT_SPORT_MINUTE, pctSportMinute);

    }

    /**
     * 获取运动医嘱时间
     */
    public static int getSportMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQ_SPORT_MINUTE);
    }

    public static int getWarmUpMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQ_WARMUP_MINUTE);
    }

    public static int getAfterSportMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQ_AFTER_SPORT_MINUTE);
    }

    public static int getQuiertMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQ_QUIERT_MINUTE);
    }

    public static int getPctSportMinutes() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_PCT_SPORT_MINUTE);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(int age, String username, float height, float weight) {
        // Age is written as an int and height and weight as floats, so they must be read back with
        // readIntData and readFloat as the getters below do.
        myPreference.saveData(PRE_NAME, PRE_KEY_AGE, age);
        myPreference.saveData(PRE_NAME, PRE_KEY_USERNAME, username);
        myPreference.saveData(PRE_NAME, PRE_KEY_HEIGHT, height);
        myPreference.saveData(PRE_NAME, PRE_KEY_WEIGHT, weight);

    }

    public static int getAge() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_AGE);
    }

    public static String getUserName() {
        return myPreference.readStringData(PRE_NAME, PRE_KEY_USERNAME);
    }

    public static float getHeight() {
        return myPreference.readFloat(PRE_NAME, PRE_KEY_HEIGHT);
    }

    public static float getWeight() {
        return myPreference.readFloat(PRE_NAME, PRE_KEY_WEIGHT);
    }


    /**
     * 保存运动目标心率区间
     */
    public static void saveTargetHeartRate(int maxtarget, int mintarget) {
        // Maximum is the first argument and nothing checks it is not below the minimum;
        // SportEcgManager copies both into the sport record when a session starts.
        myPreference.saveData(PRE_NAME, PRE_KEY_TAR_HR_MAX, maxtarget);
        myPreference.saveData(PRE_NAME, PRE_KEY_TAR_HR_MIN, mintarget);
    }

    public static int getMaxTargetHr() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_TAR_HR_MAX);
    }

    public static int getMinTargetHr() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_TAR_HR_MIN);
    }

    /**
     * 保存运动目标步频区间
     */
    public static void saveTargetStepFreq(int maxtarget, int mintarget) {
        // Same argument order as saveTargetHeartRate, maximum before minimum, with no range check.
        myPreference.saveData(PRE_NAME, PRE_KEY_REQSTEPFREQ_MAX, maxtarget);
        myPreference.saveData(PRE_NAME, PRE_KEY_REQSTEPFREQ_MIN, mintarget);
    }

    public static int getMaxStepFreq() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQSTEPFREQ_MAX);
    }

    public static int getMinStepFreq() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_REQSTEPFREQ_MIN);
    }


    /**
     * 保存最大心率
     */
    public static void saveMaxHr(int maxhr) {
        myPreference.saveData(PRE_NAME, PRE_KEY_HR_MAX, maxhr);
    }

    public static int getMaxHr() {
        return myPreference.readIntData(PRE_NAME, PRE_KEY_HR_MAX);
    }

    /**
     * 是否需要初始化
     */
    public static boolean needini() {
        // Returns true at the first missing value; TextUtils.isEmpty covers both null and empty
        // usernames, so either one means setup is incomplete.
        if (TextUtils.isEmpty(getUserName())) {
            return true;
        }
        // Floats are compared with 0 exactly, so any stored non-zero height or weight counts as
        // set.
        if (getHeight() == 0) {
            return true;
        }
        if (getWeight() == 0) {
            return true;
        }
        if (getAge() == 0) {
            return true;
        }
        // From here the prescription and notice-interval minutes must be non-zero too; warm-up,
        // quiet, percentage minutes and the heart-rate and step-frequency targets are not checked,
        // so a zero there does not trigger setup.
        if (getSportMinutes() == 0) {
            return true;
        }
        if (getAfterSportMinutes() == 0) {
            return true;
        }

        if (getSportMinutes() == 0) {
            return true;
        }
        if (getMeasureTimeNoticeSpaceMinutes() == 0) {
            return true;
        }
        if (getEcgNoticeSpaceMinutes() == 0) {
            return true;
        }
        if (getReqMinSportMinutes() == 0) {
            return true;
        }
        if (getBeforeSportQuiertEcgMinutes() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取实际运动时长（单位分钟）
     */
    public static int getRealSportMinutes() {

        // Holds the stored remaining minutes; zero means none stored, so the full prescribed sport
        // minutes are used, e.g. 0 stored with a 30-minute prescription returns 30.
        int leftSeconds = getLeftMinutes();
        if (leftSeconds == 0) {
            return getSportMinutes();
        }
        int minSeconds = getReqMinSportMinutes();
        // Otherwise the larger of remaining and minimum wins: remaining 12 with minimum 20 returns
        // 20, remaining 25 returns 25, and equal values return the minimum.
        if (leftSeconds > minSeconds) {
            return leftSeconds;
        } else {
            return minSeconds;
        }


    }
}
