/*
 * Runs one resting heart-rate measurement from a heart-rate strap and uploads the result. The
 * activity binds to BluetoothService, and once bound it takes the QuietEcgManager from it and
 * registers itself as that manager's listener. The start button connects the device and starts the
 * measurement. Each remaining-time callback becomes an MSG_UPDATE_CONNECT_STATUS message on
 * messageHandler, which updates the labels. When the measurement succeeds, MSG_MEASUREFINISH saves
 * and uploads the average rate and shows a five-second dialog. MSG_SHOW_REPORT then opens the
 * record list and finishes, while back actions ask for confirmation before stopping the recording
 * by hand.
 */
package com.fennobex.main.quietECG;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.ecgemerview.RealEcgSurfaceView;
import com.fennobex.comm.ecgemerview.StaticEcgHRRuler;
import com.fennobex.comm.log.LOG;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.HorizontalDynamicWave;
import com.fennobex.main.monitoringData.monitoringDataDetail.heartRate.EcgQuietRecordListActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.BluetoothService;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceManageActivity;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;
import com.fennobex.model.main.bpMeasure.SpMeasureResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EcgQuietActivity extends RootActivity implements QuietEcgManager.QuietEcgMeasureListener, HuierEcgDataManager.HuierEcgMeasureListener {

    /**
     * The activity's own reference, used as the Context for the dialogs and toasts built inside
     * the anonymous listeners.
     */
    private Context mContext = this;
    /**
     * Stays null until onServiceConnected runs, so every use before binding completes must be
     * guarded.
     */
    private QuietEcgManager mQuiretEcgManager;
    private BluetoothService mBluetoothService;

    private StaticEcgHRRuler mHrView;
    private RealEcgSurfaceView mRealView;
    private TextView tv_lefttime, tv_measureTime;
    private Button btn_startmeasure, btn_bindDevice;
    private ImageView view_device_status;
    private View view_measureInfo;
    private HorizontalDynamicWave quiet_measure;


    private ProgressDialog mProgressDialog;


    private int errorTimes;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the App singleton each time it comes back to the
        // foreground.
        App.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initial info is missing, the activity shows "please initialize info first" and
        // finishes before any layout is set or the service is bound, so onDestroy finds
        // mBluetoothService null and skips the unbind.
        if(HuierPrescriptionManager.needini()){
            Toast.makeText(this,"请先初始化信息",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiretecg);
        btn_startmeasure = findViewById(R.id.btn_startmeasure);
        quiet_measure = findViewById(R.id.quiet_measure);
        tv_lefttime = findViewById(R.id.quiet_left_time);
        tv_measureTime = findViewById(R.id.quiet_measure_time);
        mRealView = findViewById(R.id.real_ecg);
        mHrView = findViewById(R.id.hr_ruler);
        // Binding is asynchronous, so mBluetoothService and mQuiretEcgManager only become
        // available later, in KrlServiceConnection.onServiceConnected.
        Intent bleService = new Intent(this, BluetoothService.class);
        bindService(bleService, mBluetoothServiceConnection, BIND_AUTO_CREATE);
        AppTools.checkAPI(getWindow());
        AppTools.applyPermission(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device is disconnected and the service unbound only if the binding had completed;
        // unbinding a connection that never bound would throw.
        if (mBluetoothService != null) {
            mBluetoothService.stopConnectDevice();
            unbindService(mBluetoothServiceConnection);
        }
        // Pending messages are removed so that a delayed MSG_SHOW_REPORT cannot start the record
        // list or call finish after the activity is destroyed.
        messageHandler.removeMessages(MSG_UPDATE_CONNECT_STATUS);
        messageHandler.removeMessages(MSG_SHOW_REPORT);
        messageHandler.removeMessages(MSG_MEASUREFINISH);
    }


    /**
     * Opens this app's system settings page so the user can grant permissions. On SDK 9 and later
     * it uses the application-details action with a "package:" URI; older versions fall back to
     * the legacy InstalledAppDetails screen with the package name as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            i.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. The first denied entry shows one non-cancelable dialog,
        // and the inner break stops the loop, so several denials still produce a single dialog.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        new AlertDialog.Builder(mContext)
                                .setCancelable(false)
                                .setMessage("您需要为本软件添加位置和存储权限！")
                                .setTitle("提示：")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // "Yes" sends the user to the settings page, while "No"
                                        // only shows a reminder toast and leaves permissions as
                                        // they are.
                                        getAppDetailSettingIntent(mContext);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                            }
                        }).create().show();
                        break;
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * While a recording runs, this button asks to quit instead of restarting. Otherwise it connects
     * the watch, starts the measurement and posts one status update with arg1 = 0.
     */
    public void onStartMeasureClick(View view) {
        if (mQuiretEcgManager != null && mQuiretEcgManager.isStartRecord()) {
            showQuiteNotice();
            return;
        }
        // This guard covers mQuiretEcgManager too, because both fields are assigned in the same
        // connection callback.
        if (mBluetoothService == null) {
            return;
        }

        mBluetoothService.startConnectDevice();
        mQuiretEcgManager.startMeasure();
        messageHandler.sendEmptyMessage(MSG_UPDATE_CONNECT_STATUS);
        // The label keeps this connecting text until the device reports connected, because the
        // status handler only overwrites it when device_connected is 1.
        tv_lefttime.setText("正在连接心率带");
        btn_startmeasure.setText("停止测量");
        btn_startmeasure.setTextColor(getResources().getColor(R.color.activity_title_bg_krl));

    }

    /**
     * This flag lets the finish sequence run once, even if the manager reports success more than
     * once.
     */
    private boolean measureFinis = false;

    @Override
    public void onQuietEcgMeasureOk() {
        if (measureFinis) {
            return;
        }
        measureFinis = true;
        // UI work is posted to messageHandler, which was created on the main thread, instead of
        // being done inside the manager callback.
        messageHandler.sendEmptyMessage(MSG_MEASUREFINISH);
        Log.i("tag", "onQuietEcgMeasureOk: ");
        // Recording and the strap connection are stopped right away, while the UI steps run later
        // from the queued message.
        mQuiretEcgManager.stopRecord();
        mBluetoothService.stopConnectDevice();
    }

    @Override
    public void onQuietEcgMeasureError() {
    }


    /**
     * Uploads one heart-rate sample in a nested body, mdata → HR → a one-element list. For avgHr
     * "62" it sends
     * {"mdata":{"HR":[{"userCode":…,"env":"11","mdate":"<now>","dataSource":"心率带","heartRate":"62"}]}}.
     * LinkedHashMap keeps the keys in insertion order.
     */
    public void sendRequest(String avgHr) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        String userCode = new CommonDataSharedPrefes(this).getUserCode();

        Map<String, Object> mdata = new LinkedHashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> HR = new LinkedHashMap<String, Object>();
        HR.put("userCode", userCode);
        HR.put("env", "11");
        HR.put("mdate", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
        HR.put("dataSource", "心率带");
        HR.put("heartRate", avgHr);
        list.add(HR);
        mdata.put("HR", list);
        data.put("mdata", mdata);


        // APIUtils builds the request parameters from the method name
        // "well.app.userMonitor.upload" and the data map.
        Map<String, String> params = APIUtils.getParams(EcgQuietActivity.this, "well.app.userMonitor.upload", data);
        VolleyRequest.postString(EcgQuietActivity.this, UrlConstants.URL_MAIN, EcgQuietActivity.this, params, new VolleyInterface(EcgQuietActivity.this) {
            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast(EcgQuietActivity.this, R.string.error_system);
            }

            @Override
            public void onSuccess(String result) {
                SpMeasureResponse rootResponse;
                try {
                    rootResponse = JSON.parseObject(result, SpMeasureResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(EcgQuietActivity.this, EcgQuietActivity.this.getResources().getString(R.string.data_format_error));
                    return;
                }
                // A successful upload is only logged. Code "000004" sends the user to log in
                // again, and any other failure shows the system-error toast; there is no retry,
                // and the value stays saved locally by QuietAvgHrManager.
                if (rootResponse.isSuccess()) {
                    Logg.e("上传安静心率值成功：" + avgHr);
                } else if ("000004".equals(rootResponse.getCode())) {
                    UserUtils.reLogin(EcgQuietActivity.this);
                } else {
                    ToastUtils.showToast(EcgQuietActivity.this, R.string.error_system);
                }
            }
        });
    }


    public void onBackBtnClick(View view) {
        showQuiteNotice();
    }

    @Override
    public void onBackPressed() {
        showQuiteNotice();
    }

    /**
     * The NEGATIVE button is labeled "confirm" and the POSITIVE button "cancel", and only NEGATIVE
     * acts, so cancelling just closes the dialog.
     */
    private void showQuiteNotice() {
        DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_NEGATIVE) {
                    // A non-null manager means the service is bound, so mBluetoothService is also
                    // set here. In that case the recording is stopped by hand and the record list
                    // is opened; otherwise the activity just closes.
                    if (mQuiretEcgManager != null) {
                        mQuiretEcgManager.stopRecordManul();
                        mBluetoothService.stopConnectDevice();
                        Intent intent = new Intent(EcgQuietActivity.this, EcgQuietRecordListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(
                this).create();
        dialog.setTitle("确定退出");
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", onclicklistener);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消", onclicklistener);
        dialog.show();
    }

    public void onBindDeviceBtnClick(View view) {
        startActivity(new Intent(this, DeviceManageActivity.class));
    }


    private KrlServiceConnection mBluetoothServiceConnection = new KrlServiceConnection();

    class KrlServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored, which leaves both service fields null, so the
            // start button does nothing.
            if (service instanceof BluetoothService.BluetoothServiceBinder) {
                BluetoothService.BluetoothServiceBinder realBinder = (BluetoothService.BluetoothServiceBinder) service;
                mBluetoothService = realBinder.getService();
                mQuiretEcgManager = mBluetoothService.getHuierEcgManager().getQuietEcgManager();
                // The manager is registered for both listener interfaces, which gives this
                // activity the completion callbacks and the remaining-time callbacks.
                mQuiretEcgManager.setMeasureListener(EcgQuietActivity.this);
                mQuiretEcgManager.setHuierMeasureListener(EcgQuietActivity.this);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This uses the service reference kept from onServiceConnected to drop the strap
            // connection.
            mBluetoothService.stopConnectDevice();
        }
    }

    @Override
    public void onMesureLeftTimeChange(int leftTime) {
        // Each tick carries the seconds left in arg1; for example, leftTime 42 is displayed as
        // "剩余时间--:42s" once the strap is connected.
        Message message = messageHandler.obtainMessage(MSG_UPDATE_CONNECT_STATUS);
        message.arg1 = leftTime;
        messageHandler.sendMessage(message);
    }

    private final int MSG_UPDATE_CONNECT_STATUS = 1;
    private final int MSG_MEASUREFINISH = 3;
    private final int MSG_MEASURERROR = 4;
    private final int MSG_SHOW_REPORT = 2;
    /**
     * The what codes 1 to 4 are the constants above; MSG_SHOW_REPORT is only ever sent with a
     * delay from the finish case.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            LOG.D("安静心率测试--------》》》", msg.toString());
            switch (msg.what) {
                case MSG_UPDATE_CONNECT_STATUS:
                    int lefttime = msg.arg1;
                    // The countdown text changes only while the global connected flag is 1, while
                    // the start-time label is refreshed on every tick.
                    if (HeartBluetoothInfo.device_connected == 1) {
                        tv_lefttime.setText("剩余时间--:" + lefttime + "s");
                    }
                    tv_measureTime.setText(mQuiretEcgManager.getStartTime());
                    break;
                case MSG_MEASUREFINISH:
                    mRealView.setVisibility(View.GONE);
                    btn_startmeasure.setText("测量完成");
                    // The average rate drives each step in turn: the target-rate calculation, the
                    // ruler display, the local save, the log and the upload.
                    int currentHr = mQuiretEcgManager.getAvgSportHr();
                    mQuiretEcgManager.calcTargetHr(currentHr);
                    mHrView.setHeartRate(currentHr);
                    QuietAvgHrManager.saveAvgHr(currentHr);
                    LOG.E("安静心率", currentHr);
                    sendRequest("" + currentHr);
                    // Status updates still queued are dropped so a late tick cannot overwrite the
                    // finished state.
                    messageHandler.removeMessages(MSG_UPDATE_CONNECT_STATUS);
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    // Any earlier dialog is cancelled before a new non-cancelable one is made,
                    // which keeps only one dialog on screen for the 5000 ms until MSG_SHOW_REPORT.
                    mProgressDialog = new ProgressDialog(EcgQuietActivity.this);
                    mProgressDialog.setMessage("5秒后进入监测列表");
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    messageHandler.sendEmptyMessageDelayed(MSG_SHOW_REPORT, 5000);
                    break;

                case MSG_SHOW_REPORT:
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    Intent intent = new Intent(EcgQuietActivity.this, EcgQuietRecordListActivity.class);
                    // The recording's start time goes to the list screen under the "time" extra.
                    intent.putExtra("time", mQuiretEcgManager.getStartTime());
                    startActivity(intent);
                    // All queued messages are cleared before finishing so nothing runs against the
                    // closed screen.
                    messageHandler.removeMessages(MSG_MEASUREFINISH);
                    messageHandler.removeMessages(MSG_SHOW_REPORT);
                    messageHandler.removeMessages(MSG_UPDATE_CONNECT_STATUS);
                    finish();
                    break;
            }
        }
    };


}
