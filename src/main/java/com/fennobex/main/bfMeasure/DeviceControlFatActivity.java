/*
 * Runs a weight or body-fat measurement over Bluetooth LE and uploads the result to the health
 * server. The "type" extra picks the path: "tiansheng" and "wolai" run one continuous scan whose
 * callback selects a matching scale, while "wenkang" runs a timer that switches scanning on and
 * off every 500 ms and reads the weight straight from advertisement bytes. Readings arrive by
 * three routes: service listener callbacks and advertisement parsing post Bundles to mHandler, the
 * GATT broadcast receiver parses weight packets through the WeightControl, and the wenkang scan
 * callback reads weights directly. Each route ends in sendRequestBodyCom when composition values
 * are present, or in sendRequestSaveBMI for weight alone, and a successful upload opens a curve
 * screen and finishes this activity. The flags mIsScanning, isFoundDevice and isStart control scan
 * restarts, device selection and repeat uploads.
 */
package com.fennobex.main.bfMeasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.bfMeasure.bleprofile.AbsDeviceControl;
import com.fennobex.main.bfMeasure.bleprofile.BLEService;
import com.fennobex.main.bfMeasure.bleprofile.BleProfileService;
import com.fennobex.main.bfMeasure.bleprofile.BleProfileServiceReadyActivity;
import com.fennobex.main.bfMeasure.bleprofile.WeightControl;
import com.fennobex.main.bfMeasure.impl.OnDeviceSelectedListener;
import com.fennobex.main.bfMeasure.utils.AicareBleConfig;
import com.fennobex.main.bfMeasure.utils.ParseData;
import com.fennobex.main.bfMeasure.wby.WBYService;
import com.fennobex.main.monitoringData.monitoringDataDetail.fat.CurveFatActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.weight.CurveWeightActivity;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 连接设备
 */
public class DeviceControlFatActivity extends BleProfileServiceReadyActivity<BleProfileService.LocalBinder> {

    /**
     * Reads the bytes as one big-endian two's-complement integer and returns it as a float. For
     * example, 0x01,0x2C gives 256+44 = 300 and so 300.0f, while 0xFF,0x38 gives -200.0f because
     * the top bit is set. The trip through a decimal string does not change the value, and an
     * empty array makes the BigInteger constructor throw NumberFormatException.
     */
    protected float bytesToFloat(byte... data) {
        byte[] pb = data;
        int i = new BigInteger(pb).intValue();
        return Float.parseFloat("" + i);
    }

    /**
     * initData sets mListener to this activity, and the LE scan callback passes each matched scale
     * and its name to onDeviceSelected on it.
     */
    private OnDeviceSelectedListener mListener, mKBBListener;
    private BluetoothAdapter mAdapter;
    private WBYService mWbyService;
    private UserInfos user;
    private TextView state_tv;
    private ImageView state_img;
    private String userCode;
    private String userHeight;
    private String deviceAddress;
    /**
     * Holds the "type" intent extra; startScan and mLEScanCallback both branch on it, so it must
     * be read before initData runs.
     */
    private String type;
    /**
     * Allows one upload per wenkang scan run: the EQi callback clears it after uploading, and
     * startScanBleDevice sets it again.
     */
    private boolean isStart = true;
    private Button button;

    /**
     * 子线程 接收返回的 数据
     */
    private Handler mHandler = new Handler() {
        // Message indices 1 (service body-fat callback) and 4 (parsed advertisement) both go to
        // showBodyFatData. Indices 2 (ADC) and 3 (result text) are posted but match no case, so
        // they are dropped. A Handler built without a Looper binds to the thread that constructs
        // the activity, which is the main thread, so the view updates further down the chain run
        // there.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (bundle.getInt("index")) {
                case 1:
                    showBodyFatData(bundle);
                    break;
                case 4:
                    showBodyFatData(bundle);
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. The loop stops at the first denied permission and shows
        // a single dialog, so several denials still produce one dialog.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    new AlertDialog.Builder(mContext)
                            .setCancelable(false)
                            .setMessage("您需要为本软件添加位置和存储权限！")
                            .setTitle("提示：")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system detail page, where the user can
                                    // grant the missing permissions.
                                    getAppDetailSettingIntent(mContext);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                                }
                            })
                            .create()
                            .show();
                    return;
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an Activity. API 9
     * and later use the APPLICATION_DETAILS_SETTINGS action with a package: URI, and older
     * releases name the settings app's InstalledAppDetails screen directly with the package as an
     * extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    private void initView() {
        state_tv = (TextView) findViewById(R.id.bluetooth_connnect_state_tv);
        state_img = (ImageView) findViewById(R.id.bluetooth_connect_state_imgbtn);
        button = (Button) findViewById(R.id.blood_pressure_start_btn);
        // The button starts hidden; later code in this class changes only its text, background and
        // enabled state, never its visibility.
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after initView, because startScan writes to state_tv and button. Reads the user
     * code and height from preferences, builds the profile for the service, and then either asks
     * the user to turn Bluetooth on or starts the scan at once.
     */
    private void initData() {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        userCode = commonDataSharedPrefes.getUserCode();
        userHeight = commonDataSharedPrefes.getUserHeight();
        // onServiceBound passes this user to the service: the stored sex and age, and the height
        // on record that sendRequestSaveBMI also sends.
        user = new UserInfos();
        user.setId(1);
        user.setSex(commonDataSharedPrefes.getUserGender()); // 性别
        user.setAge(commonDataSharedPrefes.getUserAge()); // 年龄
        // The cast drops the fractional part of the static height, so 172.8 becomes 172.
        user.setHeight((int) UserData.userheight);// 身高
        mListener = this;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth hardware the activity shows a message and closes without scanning.
        if (mAdapter == null) {
            Toast.makeText(this, R.string.bluetooth_no, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // 当BLE没有准备好，那就进入请求打开蓝牙的界面
        if (!mAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 2 is matched in onActivityResult, which starts the scan if the user
            // turns Bluetooth on and closes this screen otherwise.
            startActivityForResult(enableBtIntent, 2);
            // 在onActivityResult中,启动扫描
        } else {
            startScan();
        }
    }

    private boolean isServiceNull() {
        return mWbyService == null;
    }

    @Override
    public AbsDeviceControl getControl(BLEService service) {
        // Each BLE service gets a new WeightControl, and mGattUpdateReceiver only acts while
        // deviceControl is a WeightControl.
        return new WeightControl(service);
    }

    @Override
    protected void onServiceBound(BleProfileService.LocalBinder binder) {
        // The binder must be a WBYService.WBYBinder, or the cast throws ClassCastException.
        // Registering this activity as the body-fat listener routes the service's getBodyFatData,
        // getADC and getResult calls below into mHandler, and the profile from initData is passed
        // on.
        mWbyService = ((WBYService.WBYBinder) binder).getService();
        mWbyService.setOnBodyFatDataListener(this);
        mWbyService.setUserInfos(user);
        deviceAddress = mWbyService.getDeviceAddress();
    }

    @Override
    protected UUID getServiceUuid() {
        return null;
    }

    @Override
    protected void startScan2() {

    }

    @Override
    protected void onBeforeConnect() {
        // Only logs, so onPause, which calls it, leaves every scan running.
        Log.i("tag", "stopLeScan: override");

    }

    @Override
    protected void onPause() {
        super.onPause();
        onBeforeConnect();

    }


    @Override protected void onDestroy() {
        // Stops the wenkang timer and its scan, then the continuous scan, and removes all queued
        // handler messages so none reaches the views after the screen is gone.
        super.onDestroy();
        Log.i("tag", "onDestroy: ");
        stopScanWKBle();
        stopScan();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void resetService() {
        Log.i("tag", "onServiceUnbinded: ");
    }

    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();
        // The connection is marked and the button is locked as "measuring" until a result or a
        // disconnect arrives.
        connected = true;
        sendFat = true;
        state_tv.setText("已连接");
        state_img.setImageResource(R.mipmap.ly);
        button.setBackgroundResource(R.drawable.bg_btn_login);
        button.setText("正在测量");
        button.setEnabled(false);
    }

    @Override
    public void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        connected = false;
        // Clearing isFoundDevice lets mLEScanCallback pick a scale again. startScan only restarts
        // scanning if mIsScanning is false, which stopScan leaves it after a Chipsea or icomon
        // match.
        isFoundDevice = false;
        startScan();
        state_tv.setText("未连接");
        state_img.setImageResource(R.mipmap.ly1);
        button.setBackgroundResource(R.drawable.bg_btn_login_diable);
    }

    @Override
    public void onServicesDiscovered(boolean found) {

    }

    @Override
    public void getBodyFatData(byte deviceType, int status, BodyFatData data) {
        // Each service callback posts under its own index and fills the fields it does not use
        // with -1 or null, so handleMessage can tell the three callbacks apart.
        sendMessage(1, deviceType, status, data, -1, null, -1);
    }

    @Override
    public void getADC(double adc) {
        sendMessage(2, (byte) -1, -1, null, adc, null, -1);
    }

    @Override
    public void getResult(String result) {
        sendMessage(3, (byte) -1, -1, null, -1, result, -1);
    }

    @Override
    public void getAicareWei(AicareWei wei) {
        // Only the button text changes; the weight object is not read.
        button.setText("正在测量");
    }


    @Override
    public BroadcastReceiver getReceiver() {
        return mGattUpdateReceiver;
    }

    @Override
    public void setUserInfos(UserInfos user) {

    }

    /**
     * Packs every field into one Bundle. The byte device type is widened to int with its sign
     * kept, so 0xFF arrives as -1, which getDeviceType maps to device_jd. The temperature is
     * stored under "temp" alongside the rest.
     */
    private void sendMessage(int index, byte deviceType, int status,
                             BodyFatData data, double adc, String result, double temp) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("device_type", deviceType);
        bundle.putInt("status", status);
        bundle.putSerializable("data", data);
        bundle.putDouble("adc", adc);
        bundle.putString("result", result);
        bundle.putDouble("temp", temp);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Maps device types -1 to 3 onto their resource strings; any other value returns null.
     */
    private String getDeviceType(Bundle bundle) {
        String str;
        switch (bundle.getInt("device_type")) {
            case -1:
                str = getResources().getString(R.string.device_jd);
                break;
            case 0:
                str = getResources().getString(R.string.device_wei);
                break;
            case 1:
                str = getResources().getString(R.string.device_wei_tmp);
                break;
            case 2:
                str = getResources().getString(R.string.device_fat);
                break;
            case 3:
                str = getResources().getString(R.string.device_fat_tmp);
                break;
            default:
                str = null;
        }
        return str;
    }

    /**
     * Maps status 1, 2 and 3 to the data_change, data_stable and data_fat_over strings; any other
     * value returns null.
     */
    private String getDataStatus(Bundle bundle) {
        String str;
        switch (bundle.getInt("status")) {
            case 1:
                str = getResources().getString(R.string.data_change);
                break;
            case 2:
                str = getResources().getString(R.string.data_stable);
                break;
            case 3:
                str = getResources().getString(R.string.data_fat_over);
                break;
            default:
                str = null;
        }
        return str;
    }

    /**
     * Acts only on status 3. The index-4 messages from getBroadcastWeiData carry status 1 or 2, so
     * they change nothing here. A Bundle without a "data" entry makes the toString call throw
     * NullPointerException.
     */
    private void getBodyFatData(Bundle bundle) {
        BodyFatData bodyFatData = (BodyFatData) bundle.getSerializable("data");
        int status = bundle.getInt("status");
        Log.i("tag", "getBodyFatData: " + status + "---" + bodyFatData.toString());
        if (status == 3) {
            state_tv.setText(bodyFatData.showString());
            button.setText("测量完成");
            // A BMI of exactly 0 sends only the weight to saveBmi. Any other BMI sends the full
            // composition, and on success that request's callback also sends saveBmi.
            if (bodyFatData.getBmi() == 0) {
                sendRequestSaveBMI(bodyFatData.getWeight(), false);
            } else {
                sendRequestBodyCom(bodyFatData);
            }
        }
    }

    /**
     * Reads the user code and token fresh from preferences on each call. The LinkedHashMap keeps
     * insertion order when APIUtils.getParams wraps the fields for the
     * "hrms.healthMon.saveBodyFat" method, and entryTime is the phone's current time.
     */
    public void sendRequestBodyCom(BodyFatData bodyData) {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String userToken = commonDataSharedPrefes.getUserToken();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("userCode", userCode);
        params.put("testHj", "体脂称测量android");//测量环境
        params.put("entryTime", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("fatRate", bodyData.getBfr());//体脂率
        params.put("weight", bodyData.getWeight());//体重
        params.put("muscle", bodyData.getRom());//肌肉
        params.put("bones", bodyData.getBm());//骨头
        params.put("visceralLevel", bodyData.getUvi());//内脏脂肪
        params.put("water", bodyData.getVwc());//水分
        // The metabolic heat field is always sent as 0.
        params.put("heat", 0);//代谢热量
        params.put("protein", bodyData.getPp());//蛋白质
        params.put("basalMet", bodyData.getBmr());//基础代谢
        Map<String, String> param = APIUtils.getParams(mContext, "hrms.healthMon.saveBodyFat", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, param, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                RootResponse rootResponse;
                Log.i("tag", "onSuccess: " + response);
                try {
                    // A reply that fastjson cannot parse shows the format-error toast and stops
                    // there.
                    rootResponse = JSON.parseObject(response, RootResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                // Order on success: toast, open the fat curve, post the weight to saveBmi with
                // isNativeData true so that reply is only logged, then finish.
                if (rootResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, rootResponse.getMessage());
                    startActivity(new Intent(DeviceControlFatActivity.this, CurveFatActivity.class));
                    sendRequestSaveBMI(bodyData.getWeight(), true);
                    finish();
                } else if ("000004".equals(rootResponse.getCode())) {
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, rootResponse.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors are only logged; the screen stays as it is.
                Log.e("tag", "onSuccess: " + error);

            }
        });
    }

    /**
     * With isNativeData true the reply is only logged, because another upload already decided
     * navigation. With false, this reply decides it. The height sent is the static
     * UserData.userheight.
     */
    public void sendRequestSaveBMI(double weight, boolean isNativeData) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String userToken = commonDataSharedPrefes.getUserToken();
        params.put("userCode", userCode);
        params.put("testHj", "体脂称测量android");
        params.put("entryTime", AppTools.getCurrentDateTime());
        params.put("weight", weight);
        params.put("height", UserData.userheight);
        Map<String, String> param = APIUtils.getParams(mContext, "hrms.healthMon.saveBmi", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, param, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Logg.i(response);
                if (isNativeData) {
                    return;
                }
                RootResponse rootResponse = JSON.parseObject(response, RootResponse.class);
                // On success the weight curve opens and this screen finishes; the failure branches
                // mirror sendRequestBodyCom, except that the toast text is fixed.
                if (rootResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                    startActivity(new Intent(DeviceControlFatActivity.this, CurveWeightActivity.class));
                    finish();
                } else if ("000004".equals(rootResponse.getCode())) {
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, "数据上传失败");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Handles both handler indices 1 and 4 by reading the same Bundle in turn.
     */
    private void showBodyFatData(Bundle bundle) {
        getDeviceType(bundle);
        getDataStatus(bundle);
        getBodyFatData(bundle);
    }

    // 扫描间隔
    private static final int SCAN_PERIOD = 50000;
    /**
     * Set once a scale is matched, so later advertisements are ignored until onDeviceDisconnected
     * clears it; the GATT connect broadcast also sets it.
     */
    private boolean isFoundDevice;
    /**
     * Holds the last system ID received through ACTION_SYSTEMID; only an 8-byte value is passed on
     * to sendOrder.
     */
    private byte[] SystemID;
    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        // "tiansheng" accepts names containing "Chipsea-BLE"; every other type accepts names
        // containing "icomon" or starting with "Xun". Chipsea and icomon matches go through
        // mListener, stop the scan with stopScan and parse the same advertisement. A Xun match
        // goes to setBluetoothDevice, keeps the address, and stops scanning directly on the
        // adapter, which leaves mIsScanning set.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] writeBuffer) {
            if (device != null && device.getName() != null) {
                if ("tiansheng".equals(type)) {
                    if (device.getName().contains("Chipsea-BLE") && !isFoundDevice) {
                        mListener.onDeviceSelected(device, device.getName());
                        stopScan();
                        state_tv.setText("正在连接");
                        Log.i("tag", "onLeScan: " + device.getName());
                        // The advertisement that matched is also searched for an embedded weight
                        // frame.
                        getBroadcastWeiData(writeBuffer);
                        isFoundDevice = true;
                    }
                } else {
                    if (device.getName().contains("icomon") && !isFoundDevice) {
                        mListener.onDeviceSelected(device, device.getName());
                        stopScan();
                        state_tv.setText("正在连接");
                        Log.i("tag", "onLeScan: " + device.getName());
                        getBroadcastWeiData(writeBuffer);
                        isFoundDevice = true;
                    } else if (device.getName().startsWith("Xun") && !isFoundDevice) {
                        setBluetoothDevice(device);
                        deviceAddress = device.getAddress();
                        state_tv.setText("正在连接");
                        isFoundDevice = true;
                        mAdapter.stopLeScan(mLEScanCallback);
                    }
                }
            }
        }
    };

    /**
     * Finds the frame tag with ParseData.getAicareTagIndex and copies 8 bytes from that index only
     * if the index is non-negative and at least 8 bytes remain. For example, a 20-byte record with
     * the tag at 14 has only 6 bytes left, so nothing is copied.
     */
    private void getBroadcastWeiData(byte[] writeBuffer) {
        if (writeBuffer == null) {
            return;
        }
        int index = ParseData.getAicareTagIndex(writeBuffer);
        byte mByte[] = new byte[8];
        if (index >= 0 && writeBuffer.length - index >= mByte.length) {
            System.arraycopy(writeBuffer, index, mByte, 0, mByte.length);
        }
        if (AicareBleConfig.checkData(mByte)) {

            // 解析体重数据
            BodyFatData bodyFatData = new BodyFatData();
            // The weight comes from frame bytes 2 and 3, the temperature from bytes 4 and 5, and
            // frame byte 1 is passed as the device type.
            bodyFatData.setWeight(ParseData.getData(2, 3, mByte));
            double temp = AicareBleConfig.getTemp(4, 5, mByte);
            // Frame byte 6 sets the status: -54 posts status 2, -50 posts status 1, and any other
            // value posts nothing. Both cases use handler index 4.
            switch (mByte[6]) {
                case -54:
                    // 0xCA
                    sendMessage(4, mByte[1], 2, bodyFatData, -1, null, temp);
                    break;
                case -50:
                    // 0xCE
                    sendMessage(4, mByte[1], 1, bodyFatData, -1, null, temp);
                    break;
            }
        }
    }

    /**
     * Created by startScanBleDevice and cancelled by stopScanWKBle.
     */
    private Timer scanTimer;
    BluetoothAdapter.LeScanCallback mWkbScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Handles the wenkang advertisements. The work is moved to the UI thread because it
        // updates views and the shared fields tempAddress, userWeight and isStart.
        @Override
        public void onLeScan(final BluetoothDevice scannedDevice, final int rssi, final byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != scannedDevice && !TextUtils.isEmpty(scannedDevice.getName())) {
                        if (scannedDevice.getName().startsWith("EQi")) {
                            stateSuc();
                            // The first EQi device seen fixes tempAddress, and its first
                            // advertisement is only recorded. Advertisements from any other
                            // address are then ignored, and nothing here resets tempAddress, so
                            // this lasts for the life of the activity.
                            if (tempAddress == null) {
                                tempAddress = scannedDevice.getAddress();
                                return;
                            } else if (tempAddress.equals(scannedDevice.getAddress())) {
                                // Byte 17 is read below, so a record needs at least 18 bytes.
                                if (scanRecord == null || scanRecord.length <= 17) {
                                    return;
                                }
                                // Bytes 13 and 14 form an unsigned big-endian value divided by 10.
                                // For example, 0x02,0x9A gives 2*256+154 = 666, which becomes
                                // 66.6; the final division by 1.0f leaves it unchanged.
                                userWeight = ((float) (((scanRecord[13] & 255) * 256) + (scanRecord[14] & 255)) / 10.0f) / 1.0f;
                            } else {
                                return;
                            }
                            if (userWeight <= 0.0f) {
                                return;
                            }
                            // -86 is the signed form of 0xAA; only an advertisement with this byte
                            // leads to an upload.
                            if (scanRecord[17] == -86) {
                                // One reading per scan run: startScanBleDevice sets isStart again.
                                if (isStart) {
                                    state_tv.setText("测量完成");
                                    // The timer is stopped first so its next tick does not reopen
                                    // the scan after the reading is taken.
                                    stopScanWKBle();
                                    sendRequestSaveBMI(userWeight, false);
                                    button.setEnabled(true);
                                    isStart = false;
                                }
                            }
                        }
                    }
                }
            });

        }
    };

    /**
     * Resets isScand and isStart for a new run, and sets mIsScanning so startScan does not start
     * again. A new Timer is created on each call, both from startScan and from each button press.
     */
    public void startScanBleDevice() {
        isScand = false;
        isStart = true;
        mIsScanning = true;
        button.setEnabled(false);
        state_tv.setText("请踩秤");
        button.setText("连接中");
        try {
            scanCycle = 0;
            scanTimer = new Timer();
            // 每500ms交替开始、停止一次扫描
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Even ticks start the scan and odd ticks stop it: start at 0 ms, stop at
                        // 500 ms, start at 1000 ms, and so on, so scanning runs half the time. If
                        // the adapter is null, a tick only fetches it, and the counter still
                        // advances.
                        if (scanCycle % 2 == 0) {
                            if (mAdapter != null) {
                                mAdapter.startLeScan(mWkbScanCallback);
                            } else {
                                mAdapter = BluetoothAdapter.getDefaultAdapter();
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter.stopLeScan(mWkbScanCallback);
                            } else {
                                mAdapter = BluetoothAdapter.getDefaultAdapter();
                            }
                        }
                        scanCycle++;
                        Log.i("tag", "run: " + scanCycle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.gc();
                }
            }, 0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the connected state and locks the button; the wenkang callback, the GATT connect
     * broadcast and the system-ID broadcast all call it.
     */
    private void stateSuc() {
        isScand = true;
        state_tv.setText("已连接");
        state_img.setImageResource(R.mipmap.ly);
        button.setEnabled(false);
        button.setText("正在测量");
        button.setBackgroundResource(R.drawable.bg_btn_login);
    }

    /**
     * Shows the disconnected state, turns the button back into a "start" control and stops the
     * wenkang scan. It needs mAdapter to be set, which initData ensures by closing the activity
     * when there is no adapter.
     */
    private void stateFail() {
        state_tv.setText("未连接");
        state_img.setImageResource(R.mipmap.ly1);
        button.setEnabled(true);
        button.setText("开始测量");
        mAdapter.stopLeScan(mWkbScanCallback);
        button.setBackgroundResource(R.drawable.bg_btn_login);
    }

    private float userWeight;
    private String tempAddress;
    private boolean isScand;
    /**
     * Counts timer ticks; its parity decides whether a tick starts or stops the scan.
     */
    int scanCycle = 0;
    private boolean mIsScanning;

    private void startScan() {
        // mIsScanning is set even when the adapter is null or the type matches no case, so later
        // calls do nothing until stopScan clears it.
        if (!mIsScanning) {
            if (mAdapter != null) {
                switch (type) {
                    case "tiansheng":
                        mAdapter.startLeScan(mLEScanCallback);// mAdapter这个对象为蓝牙
                        state_tv.setText("正在查找设备...");
                        break;
                    case "wolai":
                        mAdapter.startLeScan(mLEScanCallback);
                        state_tv.setText("正在查找设备...");
                        break;
                    case "wenkang":
                        // For wenkang, the button is enabled and bound to startScanBleDevice so
                        // each press starts a fresh timed run, and the first run starts
                        // immediately.
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.bg_btn_login);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startScanBleDevice();
                            }
                        });
                        startScanBleDevice();
                        break;
                    default:
                        break;
                }
            }
            mIsScanning = true;
        }
    }

    /**
     * Stops only mLEScanCallback; the wenkang timer and its callback need stopScanWKBle.
     */
    private void stopScan() {
        if (mIsScanning) {
            state_tv.setText("正在查找设备...");
            if (mAdapter != null) {
                mAdapter.stopLeScan(mLEScanCallback);
            }
            mIsScanning = false;
        }
    }

    /**
     * Cancelling the timer stops future ticks, and stopLeScan closes a scan window that may be
     * open. When the adapter is null it is only fetched.
     */
    private void stopScanWKBle() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (mAdapter != null) {
            mAdapter.stopLeScan(mWkbScanCallback);
        } else {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 2 is the enable-Bluetooth request sent from initData.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    startScan();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 进入界面是 初始化数据 并启动扫描设备
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView adds the content. Here the
        // layout is also set before super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fat_control);
        super.onCreate(savedInstanceState);
        nvSetTitle("体重测量");
        nvSetBackGroundColor(0);
        App.setContext(this);
        // 申请权限
        AppTools.applyPermission(this);
        // The type is read before initData, because startScan switches on it.
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }


    private boolean sendFat;

    boolean connected;
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Every action is ignored unless deviceControl is a WeightControl. Connect and
            // disconnect update the views through runOnUiThread.
            if (deviceControl instanceof WeightControl) {
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateSuc();
                        }
                    });
                    isFoundDevice = true;
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateFail();
                            // After the views are reset, the service is unbound.
                            unBindBleService();
                        }
                    });
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                        .equals(action)) {
                    // Service discovery asks the control to look up its GATT service; any
                    // exception is only printed.
                    try {
                        ((WeightControl) deviceControl).getGattService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("com.example.bluetooth.le.ACTION_WRITE_DATA_AVAILABLE"
                        .equals(action) || "com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                        .equals(action)) {

                } else if ("com.example.bluetooth.le.ACTION_SYSTEMID".equals(action)) {
                    SystemID = intent
                            .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    // The system ID must be exactly 8 bytes long before it is sent back through
                    // sendOrder and the user is asked to step on the scale.
                    if (SystemID == null || SystemID.length != 8) {
                        return;
                    }
                    ((WeightControl) deviceControl).sendOrder(mContext, SystemID);
                    stateSuc();
                    state_tv.setText("请光脚站上去,让数据更准确");
                } else if ("com.example.bluetooth.le.ACTION_WEIGHT_DATA".equals(action)) {
                    byte[] data = intent
                            .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    // Byte 1 is read next, so a packet needs at least 2 bytes.
                    if (data == null || data.length < 2) {
                        return;
                    }
                    Log.e("wjk_circle_view", "weight " + data[1]);

                    // Byte 1 gives the frame kind: 7, with more than 6 bytes, shows the keep-still
                    // prompt, and 17 shows the stable-data message.
                    if (data[1] == 7 && data.length > 6) {
                        // 体重测量状态
                        bytesToFloat(data[5], data[6]);
                        state_tv.setText("正在测量中，请保持站姿待数值稳定");
                    }
                    if (data[1] == 17) {
                        // 体重数据已经稳定
                        showMessage("数据已经稳定");
                    }
                    BodyFatData bodyFatdata = ((WeightControl) deviceControl)
                            .getFirstMeasureData(data);
                    // A null result posts nothing. Otherwise a BMR of exactly 0.0 sends only the
                    // weight to saveBmi, and any other value sends the full composition. This path
                    // tests BMR, while the handler path tests BMI.
                    if (bodyFatdata != null) {
                        if (bodyFatdata.getBmr() == 0.0) {
                            sendRequestSaveBMI(bodyFatdata.getWeight(), false);
                        } else {
                            sendRequestBodyCom(bodyFatdata);
                        }
                    }
                } else if ("com.example.bluetooth.le.ACTION_READ_CHARACTERISTIC"
                        .equals(action)) {
                    // Characteristic reads are only logged.
                    Log.d("weightfragment", "hha");
                }
            }

        }
    };
}
