/*
 * Owns one instance of each measurement stage and passes every incoming heart rate and cadence
 * sample to them. addNewHr drops implausible samples and hands the rest to six stage managers. It
 * then classifies the current effort for the UpdateSportTypeContact, using thresholds loaded by
 * iniPrescription. The class also holds the session start time and routes raw ECG bytes to the
 * stages that save them. stopRecord ends an exercise session early by clearing the global sport
 * flag, setting the pause flag and stopping three stages.
 */
package com.fennobex.comm.sportecg;

import android.text.TextUtils;

import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.main.quietECG.QuietEcgManager;
import com.fennobex.utils.LogUtil;

public class HuierEcgManager {
    private final int MIN_HR = 30; //心率有效值下限
    private String startTime;

    private RestingEcgMeasureManager mRestingEcgManager; //静息测试
    private BeforeSportQuietEcgManager mBeforeSportQuietEcgManager; //运动前静息测试

    private int minTargetHr = 0;
    private int maxTargetHr = 0;


    private AfterSportEcgMeasureManager mAfterSportEcgManager; //运动后基础测试
    private WarmUpEcgManager mWarmUpEcgManager;

    private SportEcgManager mSportEcgManager;
    private HeartRecoveryRateMeasureManager mHeartRecoveryRateMeasureManager;
    private TotalSportEcgManager mTotalSportEcgManager;
    private QuietEcgManager mQuietEcgManager; //静息心率测量

    private UpdateSportTypeContact updateSportTypeContact;
    private int reqstepfreqMin;
    private int reqstepfreqMax;
    private int maxHr;


    public HuierEcgManager() {
        // Each stage except the resting one gets this manager as its owner.
        mRestingEcgManager = new RestingEcgMeasureManager();
        mAfterSportEcgManager = new AfterSportEcgMeasureManager(this);
        mWarmUpEcgManager = new WarmUpEcgManager(this);
        mSportEcgManager = new SportEcgManager(this);

        mBeforeSportQuietEcgManager = new BeforeSportQuietEcgManager(this);
        mHeartRecoveryRateMeasureManager = new HeartRecoveryRateMeasureManager(this);
        mTotalSportEcgManager = new TotalSportEcgManager(this);
        mQuietEcgManager = new QuietEcgManager(this);
    }

    public void addNewHr(int hr, int steps, long secs) {
        LogUtil.i("hr=" + hr + "            " + "steps=" + steps);
        // Samples under 30 bpm never reach the stages, so zero readings are filtered out here.
        if (hr < MIN_HR) { //心率过小
            return;
        }

        // A cadence above 300 drops the whole sample.
        if (steps > 300) { //步频过大
            return;
        }

        // Every stage receives every valid sample, whichever phase is running.
        mWarmUpEcgManager.addNewHr(hr, steps, secs);
        mAfterSportEcgManager.addNewHr(hr, steps);
        mSportEcgManager.addNewHr(hr, steps, secs);

        mBeforeSportQuietEcgManager.addNewHr(hr, steps, secs);
        mHeartRecoveryRateMeasureManager.addNewHr(hr, steps);
        mQuietEcgManager.addNewHr(hr, steps, secs);


        //运动状态更新
        if (updateSportTypeContact == null) {
            // Without a listener only the stage updates happen.
            return;
        }
        if (steps == 0) {
            updateSportTypeContact.updateSportType("jingzhi"); //静止状态
        } else {
            // The thresholds come from iniPrescription. Before that call they are all 0, so any
            // sample with non-zero cadence is reported as "weixian".
            if (hr < minTargetHr && steps < reqstepfreqMin) {
                updateSportTypeContact.updateSportType("guoman"); //过慢
            } else if (steps > reqstepfreqMax || hr > maxTargetHr) {
                if (hr <= maxHr) {
                    updateSportTypeContact.updateSportType("guokuai"); //过快
                } else if(hr > maxHr){ //危险状态
                    updateSportTypeContact.updateSportType("weixian");
                }
            } else {
                updateSportTypeContact.updateSportType("shizhong"); //适中
            }
        }
    }

    public AfterSportEcgMeasureManager getAfterSportEcgManager() {
        return mAfterSportEcgManager;
    }

    public BeforeSportQuietEcgManager getBeforeSportQuiertEcgManager() {
        return mBeforeSportQuietEcgManager;
    }

    public HeartRecoveryRateMeasureManager getHeartRecoveryRateManager() {
        return mHeartRecoveryRateMeasureManager;
    }

    public String getMeasureTime() {
        // The current time is stamped on first use, so later calls return the same value until
        // setMeasureTime replaces it.
        if (TextUtils.isEmpty(startTime)) { //时间不存在
            startTime = AppTools.getCurretnTime();
        }
        return startTime;
    }

    public QuietEcgManager getQuietEcgManager() {
        return mQuietEcgManager;
    }

    public RestingEcgMeasureManager getRestingEcgMeasureManager() {
        return mRestingEcgManager;
    }

    public SportEcgManager getSportEcgManager() {
        return mSportEcgManager;
    }

    public WarmUpEcgManager getWarmUpEcgManager() {
        return mWarmUpEcgManager;
    }

    public TotalSportEcgManager getmTotalSportEcgManager() {
        return mTotalSportEcgManager;
    }

    public void iniPrescription() {
        // Values are copied as of this call, so a changed prescription affects classification only
        // after calling it again.
        minTargetHr = HuierPrescriptionManager.getMinTargetHr();
        maxTargetHr = HuierPrescriptionManager.getMaxTargetHr();
        reqstepfreqMin = HuierPrescriptionManager.getMinStepFreq();
        reqstepfreqMax = HuierPrescriptionManager.getMaxStepFreq();
        maxHr = HuierPrescriptionManager.getMaxHr();
    }

    public boolean isSportEcgPause() {
        return App.getInstance().onPause;
    }

    public void saveDataToFile(byte[] data, int length) {
        // Forwards to five stages; the recovery, quiet and resting managers get no raw data here.
        if (mAfterSportEcgManager != null) {
            mAfterSportEcgManager.saveDataToFile(data, length);
        }
        if (mWarmUpEcgManager != null) {
            mWarmUpEcgManager.saveDataToFile(data, length);
        }
        if (mSportEcgManager != null) {
            mSportEcgManager.saveDataToFile(data, length);
        }
        if (mBeforeSportQuietEcgManager != null) {
            mBeforeSportQuietEcgManager.saveDataToFile(data, length);
        }
        if (mTotalSportEcgManager != null) {
            mTotalSportEcgManager.saveDataToFile(data, length);
        }
    }



    //只存储静息数据
    public void saveHexDataToFile(byte[] data, int length) {
        if (mBeforeSportQuietEcgManager != null) {
            mBeforeSportQuietEcgManager.saveDataToFile(data, length);
        }

    }

    public void setMeasureTime(String time) {
        startTime = time;
    }

    public void setUpdateSportTypeContact(UpdateSportTypeContact contact) {
        updateSportTypeContact = contact;
    }

    //提前结束运动
    public void stopRecord() {

        // Sets the pause flag that isSportEcgPause reports and that
        // BeforeSportQuietEcgManager.startMeasure clears.
        App.getInstance().onSport = false;
        App.getInstance().onPause = true;

        // Only the warm-up, sport and after-sport stages are stopped; after-sport's manulStop also
        // writes its stop time and average to the database.
        mWarmUpEcgManager.manulStop();
        mSportEcgManager.manulStop();
        mAfterSportEcgManager.manulStop();
    }


    //运动类型更新监听
    public interface UpdateSportTypeContact {
        void updateSportType(String currentType);
    }
}
