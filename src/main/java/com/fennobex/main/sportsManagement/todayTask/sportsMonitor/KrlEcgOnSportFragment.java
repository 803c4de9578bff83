/*
 * Runs a workout screen through warm-up, target exercise and cool-down, driving ECG managers taken
 * from the host sport activity and reporting progress by speech, a wave view and countdown views.
 * Tapping start begins warm-up. Manager callbacks post messages to one Handler, which decides
 * whether to repeat warm-up or, five seconds later, start the target phase. The target phase's
 * finish starts cool-down. Cool-down's finish shows a tiredness dialog and then the report. A
 * Handler message repeating every ten seconds polls Bluetooth and pauses the active phase's timer
 * while the link is not connected. The App singleton's phase flags choose which manager is paused,
 * what is spoken and what termination does.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.dialog.SportsTerminateChoiceDialog;
import com.fennobex.comm.dialog.TiredChoiceDialog;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.fastble.BleManager;
import com.fennobex.comm.sportecg.AfterSportEcgMeasureManager;
import com.fennobex.comm.sportecg.HeartRecoveryRateMeasureManager;
import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.sportecg.KrlSportEcgListener;
import com.fennobex.comm.sportecg.SportEcgManager;
import com.fennobex.comm.sportecg.SportingTargetEcgManager;
import com.fennobex.comm.sportecg.WarmUpEcgManager;
import com.fennobex.comm.tts.TTSFactory;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.widget.HorizontalDynamicWave;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.utils.LogUtil;

/**
 * 心电设备是否连接，点击可连
 */
public class KrlEcgOnSportFragment extends EcgFragment implements View.OnClickListener, HuierEcgDataManager.HuierEcgMeasureListener
        , KrlSportEcgListener, HuierEcgManager.UpdateSportTypeContact, SportingTargetEcgManager.OnVoiceBroadCastListener, CalculateSportsDataContact, SportEcgManager.OnGetMeasureTimeListener {

    /**
     * Message codes for messageHandler; they are only compared in dispatchMessage, so each must be
     * distinct.
     */
    private final int MSG_WARM_UP_MEASURE_RESULE = 4;
    private final int MSG_ECG_SPORT_MEASURE_FINISH = 12;
    private final int MSG_GOAL_START = 5;
    private final int MSG_CONNECTSTATUS = 11;
    private final int MSG_LOCKSCREEN = 6;
    private final int MSG_CHECK_LEFTTIME = 7;
    private final int MSG_ON_SPORT_FINISH = 8;
    private final int MSG_ON_AFTERSPORT_FINISH = 9;
    private final int MSG_SHOW_DIALOG = 10;
    /**
     * Despite the name this is in milliseconds: 1000 * 5 = 5000, passed as a Handler delay.
     */
    private final int LOCK_WAIT_SECONDS = 1000 * 5;
    private final int MSG_CONTINUELASTSPORT = 201;
    /**
     * Set by manulStop(); once true, the warm-up, sport and after-sport finish callbacks return
     * without doing anything.
     */
    private boolean manulStop = false;
    private TextView txt_startWarmUp;
    private EcgMeasureSportHrTimeInfoFragment mTimerInfo;
    private EcgMeasureTimeInfoFragment mMeasureTimeInfo;
    private EcgStatusFragment mStatus;
    private Button btn_pause;
    private Button btn_finish;
    private HeartRecoveryRateMeasureManager mHeartRecoveryRateMeasure;
    private SportsTerminateChoiceDialog terminateChoiceDialog;
    private HorizontalDynamicWave hwd;
    private TextView connectedStatusTv;
    private TiredChoiceDialog choiceDialog;
    private BleManager bleManager;
    /**
     * Time and step count saved at the previous Bluetooth poll, the baseline for working out step
     * frequency over the poll interval.
     */
    private long getLastStepTime;
    private int hasStepCount;

    /**
     * Ends the target phase early. It stops the sport ECG, turns the seconds left into whole
     * completed minutes, saves the target minutes still owed, speaks a summary, clears the resume
     * flags, stops the manager and opens the report.
     */
    private void TerminateSport(){

        mSportEcgManager.stopSportEcg();
        int leftSeconds = mSportEcgManager.getLeftSeconds();

        // Integer division truncates. For example, 30 real minutes with 1000 s left gives (1800 -
        // 1000) / 60 = 13 completed minutes.
        int sportResult = ((this.realSportMinutes * 60 - leftSeconds) / 60);

        int reaminSportMinutes = realSportMinutes;
        // Completed minutes are only subtracted when they reach the prescription minimum. With a
        // minimum of 10, 13 done leaves 30 - 13 = 17, but 5 done still leaves all 30.
        if (sportResult >= HuierPrescriptionManager.getReqMinSportMinutes()) {

            reaminSportMinutes = realSportMinutes - sportResult;

        }

        // Floors the saved value at the minimum. With 30 real minutes and 25 done, 5 remain, which
        // is raised to 10 when the minimum is 10.
        if (reaminSportMinutes < HuierPrescriptionManager.getReqMinSportMinutes()) {
            reaminSportMinutes = HuierPrescriptionManager.getReqMinSportMinutes();
        }
        HuierPrescriptionManager.saveLeftMinutes(reaminSportMinutes);

        if (mSportEcgManager != null) {
            if (sportResult < HuierPrescriptionManager.getReqMinSportMinutes()) {
                // The spoken summary differs depending on whether this session reached the
                // minimum; both versions state the completed and remaining minutes.
                TTSFactory.reqSpeak("您此次完成达标运动" + sportResult + "分钟，未达到达标运动最低要求，剩余达标运动时间仍为" + reaminSportMinutes + "分钟，记得要完成哦！", getActivity());
            } else {
                TTSFactory.reqSpeak("您此次完成达标运动" + sportResult + "分钟，剩余" + reaminSportMinutes + "分钟达标运动未完成，记得要完成哦！", getActivity());
            }
        }

        setCrashState();

        mSportEcgManager.manulStopNoM();

        openReport();

    }

    /**
     * Reached from dialog callbacks and delayed handler messages. The isAdded guard keeps
     * getActivity() from being used after the fragment has left its activity.
     */
    private void openReport(){

        if(!isAdded()){
            return;
        }

        Intent intent = new Intent(getActivity(), EcgSportReportActivity.class);
        // The report is keyed by the HuierEcgManager's measure time, passed as the "time" extra.
        intent.putExtra("time", getSportActivity().getHuierEcgManager().getMeasureTime());
        getActivity().startActivity(intent);

        // The BLE connection is stopped and the host activity finished only after the report
        // activity has been started.
        getSportActivity().getController().getmBluetoothThreadBle().reqStopConnect();
        getActivity().finish();

    }


    /**
     * Writes false to the three flags in the "AppCrash" preferences. continueLastSport is the flag
     * onActivityCreated reads to jump straight into the target phase, so clearing it stops a later
     * launch from resuming. apply() writes asynchronously.
     */
    private void setCrashState()
    {

        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sp == null)
        {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("crash", false);
        editor.putBoolean("continueLastSport", false);
        editor.putBoolean("uploadStatus", false);
        editor.apply();
    }


    /**
     * Shows the warm-up averages in a dialog that cannot be cancelled. The NEGATIVE button,
     * labelled as confirm, restarts warm-up. The POSITIVE button, labelled as cancel, detaches
     * listeners and closes the activity.
     */
    private void showReMeasureDialog(int avgHeart,int avgStep){

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(which ==DialogInterface.BUTTON_NEGATIVE){
                    mWarmUpEcgManager.start();
                }else{

                    // Both warm-up listeners are cleared before finishing, so the warm-up manager
                    // no longer calls back into this fragment.
                    mWarmUpEcgManager.setHuierMeasureListener(null);
                    mWarmUpEcgManager.setWarmUpEcgMeasureListener(null);
                    getActivity().finish();
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.setMessage("平均心率:" + avgHeart + "\r\n平均步频:" + avgStep);
        dialog.setTitle("是否重新进行热身运动");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",listener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,"取消",listener);
        dialog.show();

    }

    /**
     * Built at field initialisation with the no-argument constructor, so it uses the looper of the
     * thread that creates the fragment. Callbacks post here so that dialogs, speech and view
     * updates happen on that looper rather than inside manager callbacks.
     */
    private Handler messageHandler = new Handler() {

        private int warmUpMeasuretime;
        private int AfterSportMeasuretime;

        @Override
        public void dispatchMessage(Message msg) {


            switch (msg.what) {
                case MSG_WARM_UP_MEASURE_RESULE: {

                    int avgHeart = msg.arg1;
                    int avgStep = msg.arg2;
                    // obj carries the Boolean autoboxed in onWarmUpEcgFinish, and arg1 and arg2
                    // carry the averages.
                    boolean needReMeaure = ((Boolean) msg.obj).booleanValue();

                    // Warm-up is stopped in both branches; choosing to repeat calls start() on the
                    // same manager again.
                    mWarmUpEcgManager.manulStopWarmUp();

                    if (needReMeaure) {

                        showReMeasureDialog(avgHeart,avgStep);

                    } else {
                        TTSFactory.reqSpeak("恭喜您完成了热身运动", getActivity());
                        // Waits five seconds between the congratulation and the start of the
                        // target phase.
                        messageHandler.sendEmptyMessageDelayed(MSG_GOAL_START, LOCK_WAIT_SECONDS);
                    }
                    break;
                }
                // A recurring poll, first scheduled 3 s after onActivityCreated and then every 10
                // s.
                case MSG_CONNECTSTATUS: {

                    if(bleManager==null){
                        break;
                    }else {

                        // When isCharacterNoChange() returns false, the phase timer is paused and
                        // notification is restarted on the given service and characteristic UUIDs.
                        // A full reconnect is tried only if that fails.
                        if(!bleManager.isCharacterNoChange()){

                            timePause();

                            boolean startNotifySuccess = getSportActivity().getController().getmBluetoothThreadBle()
                                    .startNotify("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb");

                            if(!startNotifySuccess){
                                getSportActivity().getController().getmBluetoothThreadBle().connectDevice();
                            }

                            int mSteps = EcgDispInfo.mSteps;

                            if (mSteps != 0) {

                                // Steps per minute since the last poll. For example, 20 new steps
                                // over 10000 ms gives 20 * 60000 / 10000 = 120.
                                EcgDispInfo.mStepFre = ((int) ((mSteps - hasStepCount) * 60 * 1000 / (System.currentTimeMillis() - getLastStepTime)));

                                getLastStepTime = System.currentTimeMillis();

                                // Moves the baseline forward so the next poll measures only newly
                                // counted steps.
                                hasStepCount = EcgDispInfo.mSteps;
                            }
                            if (EcgDispInfo.mStepFre != 0) {

                                TTSFactory.reqSpeak("数据接收异常，请检查设备佩戴方式是否异常",getActivity());

                            }
                        }
                    }

                    // Each state except connected pauses the current phase timer. The label text
                    // also records the state for the click listener in onActivityCreated.
                    if(!bleManager.isBlueEnable()){
                        connectedStatusTv.setText("蓝牙未开启,戳这里");
                        timePause();
                    }else{
                        if (bleManager.isConnected()) {
                            connectedStatusTv.setText("设备已连接");
                        }else if (bleManager.isConnectingOrConnected()) {
                            connectedStatusTv.setText("正在连接蓝牙");
                            timePause();
                        } else {
                            connectedStatusTv.setText("设备未连接,戳这里");
                            timePause();
                        }
                    }
                    // Reschedules itself. Only onDestroy's removeCallbacksAndMessages stops the
                    // poll.
                    messageHandler.sendEmptyMessageDelayed(MSG_CONNECTSTATUS,10000);
                    break;
                }
                // Arrives five seconds after a warm-up that needs no repeat. It resets the
                // countdown to the target length in seconds, detaches the warm-up listeners and
                // starts the target phase.
                case MSG_GOAL_START:
                    if(mMeasureTimeInfo!=null){
                        mMeasureTimeInfo.showLeftMinutes(realSportMinutes*60);
                    }
                    if(mWarmUpEcgManager!=null){
                        mWarmUpEcgManager.setHuierMeasureListener(null);
                    }
                    if(mWarmUpEcgManager!=null){
                        mWarmUpEcgManager.setWarmUpEcgMeasureListener(null);
                    }
                    startSport();
                    break;
                case MSG_LOCKSCREEN: {

                    if (!isAdded()) {
                        return;
                    }
                    if (mSportEcgManager.isSportEcgPause()) {
                        return;
                    }

                    break;
                }
                case MSG_CHECK_LEFTTIME: {

                    // arg1 holds the seconds left, forwarded from onMesureLeftTimeChange.
                    int leftTime = msg.arg1;

                    if (mMeasureTimeInfo != null) {
                        mMeasureTimeInfo.showLeftMinutes(leftTime);
                    }

                    break;
                }
                case MSG_ON_SPORT_FINISH:

                    break;
                // Arrives one second after the tiredness dialog closes. The null check skips the
                // report when the fragment is no longer attached.
                case MSG_ON_AFTERSPORT_FINISH: {

                    if(getActivity()!=null){

                        TTSFactory.reqSpeak("恭喜您，您今天的运动任务已完成，请结束运动",getActivity());

                        openReport();
                    }
                    break;
                }
                case MSG_SHOW_DIALOG:{
                    showTiredDialog();
                    break;
                }
                // Posted by onSportEcgMeasureFinish, so cool-down starts on the handler's looper.
                case MSG_ECG_SPORT_MEASURE_FINISH:{
                    startAfterSportMeasure();
                    break;
                }
            }
        }
    };


    /**
     * When the dialog is dismissed, its tiredness choice is stored on the sport manager and the
     * final report is scheduled one second later through MSG_ON_AFTERSPORT_FINISH.
     */
    private void showTiredDialog(){

        choiceDialog = new TiredChoiceDialog(getActivity());
        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                String tiredChoice = choiceDialog.getTiredChoice();

                mSportEcgManager.setTiredChoice(tiredChoice);

                messageHandler.sendEmptyMessageDelayed(MSG_ON_AFTERSPORT_FINISH,1000);
            }
        });
        choiceDialog.show();
        TTSFactory.reqSpeak("您的运动已完成，请保持站立姿态30秒，填写自我运动感受", getActivity());

    }

    /**
     * Switches the status icon to cool-down. Listeners are registered on the cool-down manager
     * before startMeasure so no early callback is lost.
     */
    private void startAfterSportMeasure(){

        mTimerInfo.setSportsStatus(R.mipmap.zlyd);
        mAfterSportEcgMeasureManager = getSportActivity().getHuierEcgManager().getAfterSportEcgManager();

        mAfterSportEcgMeasureManager.setAfterSportEcgListener(this);
        mAfterSportEcgMeasureManager.setHuierMeasureListener(this);

        mAfterSportEcgMeasureManager.startMeasure();

        ContentValues values = new ContentValues();
        values.put("sport_recoverystartime", AppTools.getCurretnTime());
        // Stores the cool-down start time in the row whose start_time equals the cool-down
        // manager's start time.
        SportRecordDb.getInstance().update(values, "start_time='"+mAfterSportEcgMeasureManager.getStartTime()+"'",null);
        // Clears the resume flags, so a later launch will not re-enter the target phase once
        // cool-down has begun.
        setCrashState();

        TTSFactory.reqSpeak("您目前进入整理运动阶段，请逐渐减慢运动速度，进行" + afterSportMinutes + "分钟运动", getActivity());

        // The target phase counts as done, so no target minutes are carried over.
        HuierPrescriptionManager.saveLeftMinutes(0);

        messageHandler.sendEmptyMessage(MSG_ON_SPORT_FINISH);

    }

    /**
     * Called when cool-down finishes. The manager is fetched from the sports service only once,
     * but it is reset and restarted on each call.
     */
    private void startMeasureHeartRecoveryRate(){

        if (mHeartRecoveryRateMeasure == null) {
            mHeartRecoveryRateMeasure = getSportsService().getHeartRecoveryRateManager();
        }

        mHeartRecoveryRateMeasure.setAfterSportEcgListener(this);

        mHeartRecoveryRateMeasure.reset();
        mHeartRecoveryRateMeasure.startMeasure();

    }

    private SportEcgManager mSportEcgManager;
    private WarmUpEcgManager mWarmUpEcgManager;
    private AfterSportEcgMeasureManager mAfterSportEcgMeasureManager;
    private int warmUpMinutes;
    private int realSportMinutes;
    private int afterSportMinutes;
    /**
     * Read once when the fragment is built. It is the spacing in minutes between spoken progress
     * notices, shared by warm-up and the target phase.
     */
    private final int warmup_notice_space_minutes = HuierPrescriptionManager.getMeasureTimeNoticeSpaceMinutes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frgment_sport_ecg_onsport, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity rather than the inflated root, so they must already
        // be in the activity's hierarchy by this callback.
        txt_startWarmUp = (TextView) getActivity().findViewById(R.id.txt_start);
        hwd = (HorizontalDynamicWave) getActivity().findViewById(R.id.hdw);
        connectedStatusTv = (TextView) getActivity().findViewById(R.id.textView);
        connectedStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label reconnects only when it does not show the connected text set
                // by the status poll.
                if(!connectedStatusTv.getText().equals("设备已连接")){
                    getSportActivity().getController().getmBluetoothThreadBle().connectDevice();
                    ToastUtils.showToast(getActivity(),"正在连接设备，请稍后");
                }
            }
        });

        txt_startWarmUp.setOnClickListener(this);
        btn_pause = (Button) getActivity().findViewById(R.id.btn_pause);
        btn_finish = (Button) getActivity().findViewById(R.id.btn_finish);
        btn_pause.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        mTimerInfo = (EcgMeasureSportHrTimeInfoFragment) getActivity().findViewById(R.id.view_hrtimeinfo);
        mMeasureTimeInfo = (EcgMeasureTimeInfoFragment) getActivity().findViewById(R.id.view_measuretimeinfo);

        mMeasureTimeInfo.setOnCalculateListener(this);

        mStatus = (EcgStatusFragment) getActivity().findViewById(R.id.ecg_status_fragment);
        mStatus.startAnim();


        // Phase lengths in minutes are read once here; the countdowns, wave totals and spoken
        // numbers all use these copies.
        realSportMinutes = HuierPrescriptionManager.getRealSportMinutes();
        warmUpMinutes = HuierPrescriptionManager.getWarmUpMinutes();
        afterSportMinutes = HuierPrescriptionManager.getAfterSportMinutes();


        getSportsService().setUpdateSportTypeContact(this);
        bleManager = getSportActivity().getController().getmBluetoothThreadBle().getBleManager();

        messageHandler.sendEmptyMessageDelayed(MSG_CONNECTSTATUS, 3000);


        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sp == null)
        {
            return;
        }

        Boolean continueLastSport = sp.getBoolean("continueLastSport",false);

        // The resume path skips warm-up. It sets the phase flags directly and starts the target
        // phase at once.
        if(continueLastSport){

            App.getInstance().onWarmUp = false;
            App.getInstance().onSport = true;
            // Back-dates the measure start by recordNum minutes plus the warm-up minutes. For
            // example, recordNum 12 and 5 warm-up minutes gives now - 1,020,000 ms.
            App.getInstance().measureTime = System.currentTimeMillis() - SportDIspInfo.recordNum*60*1000 - warmUpMinutes*1000*60;
            txt_startWarmUp.setVisibility(View.GONE);

            startSport();
        }else{

            mTimerInfo.showHrTarget(HuierPrescriptionManager.getMinTargetHr(), HuierPrescriptionManager.getMaxTargetHr());
            mTimerInfo.showStepTarget(HuierPrescriptionManager.getMinStepFreq(), HuierPrescriptionManager.getMaxStepFreq());
            // Total seconds for all three phases. For example, 30 + 5 + 5 minutes gives 2400.
            mMeasureTimeInfo.showLeftMinutes(realSportMinutes*60+warmUpMinutes*60+afterSportMinutes*60);

            TTSFactory.reqSpeak(" 您已经进入热身阶段，为了您的运动安全，你需要热身运动" + warmUpMinutes + "分钟，请点击开始运动", getActivity());
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Drops every pending message, including the self-rescheduling Bluetooth poll and any
        // delayed report or sport start.
        messageHandler.removeCallbacksAndMessages(null);
        btn_pause = null;
        btn_finish = null;
        txt_startWarmUp = null;
        mTimerInfo = null;
        mMeasureTimeInfo = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_finish) {

            // Pending countdown and lock messages are removed before the termination dialog is
            // shown.
            messageHandler.removeMessages(MSG_CHECK_LEFTTIME);
            messageHandler.removeMessages(MSG_LOCKSCREEN);
            showTerminateDialog();

        } else if (v == btn_pause) {

            // Toggles the pause state. The button text is set to the action the next tap will
            // take.
            if (mSportEcgManager.isSportEcgPause()) {
                btn_pause.setText(getString(R.string.btn_pause));
                mSportEcgManager.sportEcgContinue();
                messageHandler.sendEmptyMessageDelayed(MSG_LOCKSCREEN, LOCK_WAIT_SECONDS);
            } else {
                btn_pause.setText(getString(R.string.btn_continue));
                mSportEcgManager.pauseSportEcg();
            }
        } else if (v == txt_startWarmUp) {

            // The countdown shows warm-up seconds only. Listeners are attached before start() so
            // the first callbacks reach this fragment.
            mMeasureTimeInfo.showLeftMinutes(this.warmUpMinutes * 60);

            mWarmUpEcgManager = getSportActivity().getHuierEcgManager().getWarmUpEcgManager();
            mWarmUpEcgManager.setHuierMeasureListener(this);
            mWarmUpEcgManager.setWarmUpEcgMeasureListener(this);
            mWarmUpEcgManager.start();

            txt_startWarmUp.setVisibility(View.GONE);

            ContentValues values = new ContentValues();
            values.put("sport_warmupstartime", AppTools.getCurretnTime());
            // Stores the warm-up start time in the row whose start_time equals the warm-up
            // manager's start time.
            SportRecordDb.getInstance().update(values, "start_time='"+mWarmUpEcgManager.getStartTime()+"'",null);

        }
    }

    @Override
    public void onQuietEcgMeasureFinish(boolean needReMeasure) {

    }

    /**
     * Packs the result into a message, with the averages in arg1 and arg2 and the repeat flag in
     * obj, for handling on the handler's looper.
     */
    @Override
    public void onWarmUpEcgFinish(boolean needReMeaure, int avgHeart, int avgStep) {

        if (manulStop) {
            return;
        }

        Message message = messageHandler.obtainMessage(MSG_WARM_UP_MEASURE_RESULE);
        message.arg1 = avgHeart;
        message.arg2 = avgStep;
        message.obj = needReMeaure;

        messageHandler.sendMessage(message);
    }

    @Override
    public void onSportEcgMeasureFinish() {

        if (manulStop) {
            return;
        }

        if(getActivity()==null){
            return;
        }
        // The sport manager's listeners are cleared so it stops reporting here. onCalculate then
        // recalculates only if App's onSport flag is still set.
        mSportEcgManager.setHuierMeasureListener(null);
        mSportEcgManager.setSportEcgMeasureListener(null);
        messageHandler.sendEmptyMessage(MSG_ECG_SPORT_MEASURE_FINISH);

        onCalculate();


    }


    /**
     * The tiredness dialog is posted to the handler, while the heart-recovery measure starts
     * immediately from this callback.
     */
    @Override
    public void onAfterSportEcgFinish() {

        if (manulStop) {
            return;
        }

        messageHandler.sendEmptyMessage(MSG_SHOW_DIALOG);

        startMeasureHeartRecoveryRate();
    }

    @Override
    public void onHeartRateMeasureFinish() {

    }

    /**
     * leftTime is in seconds. Each phase updates the wave view, and warm-up and the target phase
     * also speak progress.
     */
    @Override
    public void onMesureLeftTimeChange(int leftTime) {

        if(getActivity()==null){
            return;
        }

        if (App.getInstance().onWarmUp) {

            hwd.setTotalTime(this.warmUpMinutes * 60);
            hwd.setLeftTime(leftTime);

            // At exactly 60 s left the one-minute warning is spoken instead of the periodic
            // notice.
            if (leftTime == 60) {

                TTSFactory.reqSpeak("热身运动剩余1分钟", getActivity());
            } else {
                int measuredTime = this.warmUpMinutes * 60 - leftTime;
                // Example: 10 warm-up minutes, a 2-minute interval and 480 s left give
                // measuredTime 120; 120 % 120 == 0, so "2 minutes" is spoken. The != 0 test skips
                // the very start.
                if (measuredTime != 0 && measuredTime % (60 * warmup_notice_space_minutes) == 0) {
                    TTSFactory.reqSpeak("您已经热身运动" + (measuredTime / 60) + "分钟", getActivity());
                }
            }

        } else if (App.getInstance().onSport) {

            hwd.setTotalTime(realSportMinutes * 60);
            hwd.setLeftTime(leftTime);

            if (leftTime == 60) {
                TTSFactory.reqSpeak("达标运动剩余1分钟", getActivity());
            } else {

                int measuredTime = realSportMinutes * 60 - leftTime;

                // Same rule as warm-up, but measured against the target length.
                if (measuredTime != 0 && measuredTime % (60 * warmup_notice_space_minutes) == 0) {

                    TTSFactory.reqSpeak("您已经达标运动" + (measuredTime/60) + "分钟", getActivity());
                }

            }
        } else if (App.getInstance().onAfterSport) {
            hwd.setTotalTime(afterSportMinutes * 60);
            hwd.setLeftTime(leftTime);
        }

        // The seconds left are forwarded to the handler, which updates the countdown view.
        Message message = messageHandler.obtainMessage(MSG_CHECK_LEFTTIME);
        message.what = MSG_CHECK_LEFTTIME;
        message.arg1 = leftTime;
        messageHandler.sendMessage(message);

    }

    /**
     * Called after the termination dialog closes. It stops recording through HuierEcgManager and
     * makes the finish callbacks ignore further results.
     */
    public void manulStop() {

        this.manulStop = true;

        this.getSportActivity().getHuierEcgManager().stopRecord();

    }

    /**
     * This getter and the two below read from the countdown view for callers of the implemented
     * listener interfaces.
     */
    @Override
    public String getLiftTimeMin() {
        return mMeasureTimeInfo.getLefttimeMin();
    }

    @Override
    public int getMeasureTime() {
        return mMeasureTimeInfo.getMeasuretime();
    }

    @Override
    public String getMeasureTimeMin() {
        return mMeasureTimeInfo.getMeasureTimeMin();
    }

    /**
     * Registers all listeners, including the voice-broadcast and measure-time ones, and sets
     * height and weight on the sport calculator before startSportEcg.
     */
    private void startSport() {
        mTimerInfo.setSportsStatus(R.mipmap.dbyd);
        getActivity().findViewById(R.id.sport_buttons).setVisibility(View.VISIBLE);

        mSportEcgManager = getSportActivity().getHuierEcgManager().getSportEcgManager();
        mSportEcgManager.setHuierMeasureListener(this);
        mSportEcgManager.setSportEcgMeasureListener(this);
        mSportEcgManager.getmSportingTargetEcgManager().setOnVoiceBroadCastListener(this);

        mSportEcgManager.setGetMeasureTimeListener(this);
        getSportActivity().getEcgDataManager().getSportCalculator().setUserInfo(HuierPrescriptionManager.getHeight(), HuierPrescriptionManager.getWeight());

        mSportEcgManager.startSportEcg();

        // Copies the start time after starting, so the shared EcgDispInfo holds the value the
        // manager has once running.
        EcgDispInfo.starttime = mSportEcgManager.getStartTime();

        TTSFactory.reqSpeak("您目前进入达标运动阶段，请您开始运动，推荐心率" + HuierPrescriptionManager.getMinTargetHr()
                + "~" + HuierPrescriptionManager.getMaxTargetHr() + "次每分钟。", getActivity());
        mTimerInfo.showHrTarget(HuierPrescriptionManager.getMinTargetHr(), HuierPrescriptionManager.getMaxTargetHr());
        mTimerInfo.showStepTarget(HuierPrescriptionManager.getMinStepFreq(), HuierPrescriptionManager.getMaxStepFreq());

    }

    // 暂停当前阶段的计时
    private void timePause(){

        // Flags are checked in order warm-up, target, cool-down, so at most one timer is paused. A
        // phase whose manager is still null is skipped.
        if (App.getInstance().onWarmUp && mWarmUpEcgManager != null) {

            LogUtil.i("热身运动时间暂停");
            mWarmUpEcgManager.timePause();

        } else if (App.getInstance().onSport && mSportEcgManager != null) {

            LogUtil.i("达标运动时间暂停");
            mSportEcgManager.timePause();

        } else if (App.getInstance().onAfterSport && mAfterSportEcgMeasureManager != null) {

            LogUtil.i("整理运动时间暂停");
            mAfterSportEcgMeasureManager.timePause();
        }

    }

    /**
     * On dismissal: during warm-up the activity just closes, during the target phase the reason is
     * recorded and TerminateSport runs, and during cool-down the report opens. manulStop() always
     * runs last.
     */
    public void showTerminateDialog() {
        terminateChoiceDialog = new SportsTerminateChoiceDialog(getActivity());
        terminateChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (App.getInstance().onWarmUp) {
                    getActivity().finish();
                } else if (App.getInstance().onSport) {

                    String reasonStr = terminateChoiceDialog.getTerminateReason();
                    String otherStr = terminateChoiceDialog.getTerminateQitaReason();
                    mSportEcgManager.setTerminateReason(reasonStr, otherStr);
                    TerminateSport();

                } else if (App.getInstance().onAfterSport) {
                    openReport();
                }
                manulStop();
            }
        });
        terminateChoiceDialog.show();
        TTSFactory.reqSpeak("请您选择中止原因，我们将收集这些原因来优化您的处方信息", getActivity());

    }

    /**
     * Called by the countdown view through setOnCalculateListener and by onSportEcgMeasureFinish.
     * It only acts during the target phase, once startSport has set the manager.
     */
    @Override
    public void onCalculate() {

        if (mSportEcgManager != null && App.getInstance().onSport) {
            mSportEcgManager.getmSportingTargetEcgManager().CalculateSportData();
        }

    }

    /**
     * Passes the sport manager's measure time to the countdown view.
     */
    @Override
    public void setMeasureTime(int measureTime) {
        mMeasureTimeInfo.setMeasuretime(measureTime);
    }

    @Override
    public void updateSportType(final String sportType) {

        // Switched to the UI thread because mStatus is a view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatus.setStatus(sportType);
            }
        });

    }


}
