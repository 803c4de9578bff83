/*
 * Drives one blood-glucose reading over Bluetooth Low Energy. It scans for a meter whose
 * advertised name begins with one of two prefixes, binds BluetoothLeService and connects to it. It
 * then reacts to the service's broadcasts: it subscribes to the measurement characteristic and
 * reads the device-info characteristic. Each data broadcast is decoded according to which prefix
 * matched, checked against a 1.1 to 33.3 range and shown; an in-range value is also posted to the
 * server. A 5-second timer after each connect attempt disconnects, unbinds and rescans unless a
 * connected broadcast cancels it, while a long scan timeout marks the search as failed. State is
 * shared through fields touched by the scan callback, the service connection, the receiver, timer
 * threads and the main looper.
 */
package com.fennobex.main.bsMeasure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.CurveBloodSugarActivity;
import com.fennobex.model.main.bpMeasure.SpMeasureResponse;
import com.fennobex.model.main.bsMeasure.SampleGattAttributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BloodTestBleActivity extends RootActivity {
    /**
     * Set to this activity in onCreate; used as the Context for preferences, toasts, the request
     * and the jump intent.
     */
    private Context mContext;

    /**
     * Address of the matching device found by the scan; the delayed connect in onServiceConnected
     * uses it, and onResume reconnects to it.
     */
    private String mDeviceAddress;
    /**
     * Concatenation of all items of a 14-item data broadcast, shown as the device serial number.
     */
    private String mDeviceNum;

    /**
     * Stays null when the device lacks BLE or has no adapter; initView and onDestroy use that null
     * to skip scanning and receiver work.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from a startLeScan until the first matching device, the scan timeout or onDestroy; the
     * scan callback acts only while it is true, so one scan binds at most once.
     */
    private boolean mScanning = false;
    /**
     * Set true by the connected broadcast and not set back anywhere in this class; it keeps the
     * scan timeout from reporting failure and, with mIsDisConnected, picks the disconnected text.
     */
    private boolean mConnected = false;
    /**
     * Set by the disconnected broadcast just before the failure state is drawn.
     */
    private boolean mIsDisConnected = false;
    /**
     * Non-null from onServiceConnected until onServiceDisconnected, the rescan runnable or
     * onDestroy; the unbind calls are guarded by it.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Set once an in-range value is shown, so a later disconnect keeps the result on screen
     * instead of the waiting prompt.
     */
    private boolean mIsResult = false;

    /**
     * Read from the "state" extra in initView and sent as testHj with the saved value.
     */
    private String mCheckState; // 质控状态
    private int mCheckType; // 检测类别

    // 装置设定连接状态
    private static final String BLOOD_BLE_CONNECT_STATE = "blood_ble_connect_state";

    // 定数関連
    // 测试凭证显示最小值
    private static final double BLOOD_MIN_VALUE = 1.1;
    // 测试凭证显示最大值
    private static final double BLOOD_MAX_VALUE = 33.3;
    // 装置A名称
    private static final String DEVICE_NAME_A = "Empecs Glucose";
    // 装置B名称
    private static final String DEVICE_NAME_B = "Glucose";
    // 当前连接的装置名称
    private static String DEVICE_NAME = "";
    // 接続状態
    private static final int CONNECT_STATE_ING = 0; // 接続中
    private static final int CONNECT_STATE_ED = 1; // 已接続
    private static final int CONNECT_STATE_FAIL = 2; // 接続失败

    // 定数
    private static final long SCAN_PERIOD = 999000; // 搜索逾时

    // 消息
    private static final int MSG_UPDATE_SUCCESS = 100; // 更新成功消息id
    private static final int MSG_UPDATE_FAIL = 101; // 更新失败消息id
    private static final int MSG_SAVE_SUCCESS = 102; // 保存成功消息id

    // 日志标签
    public static final String TAG = "BloodTestBleActivity";

    // 接口实现类
    private DeviceInfoFinishListener mDeviceInfoFinishListener = null;

    // API关联
    private static final String REQUEST_BLOOD_DATA = "request_blood_data";

    // 点击事件
    private View.OnClickListener bloodCheckFinishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The result intent carries isFinish=true back to whichever screen started this one;
            // setResult returns to that caller regardless of the class named in the intent.
            Intent intent = new Intent(BloodTestBleActivity.this,
                    BloodTestBleFirstActivity.class);
            intent.putExtra("isFinish", true);
            BloodTestBleActivity.this.setResult(RESULT_OK, intent);
            // finish() removes this screen after the curve screen is started, so going back from
            // there does not return to a completed measurement.
            Intent intent2 = new Intent(mContext,
                    CurveBloodSugarActivity.class);
            startActivity(intent2);
            finish();
        }
    };

    // 测试凭证蓝牙连接回调函数
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        // Runs for each advertisement while scanning; nameless devices are ignored, and the first
        // name starting with either prefix stops the scan, records the address and binds the
        // service.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (device != null) { // 尝试着连接新device

                if (device.getName() == null)
                    return;

                // 当发现符合名称的试管装置时的处理
                if (device.getName().startsWith(DEVICE_NAME_A)) { // 当找到试管装置时
                    // DEVICE_NAME is static, so it is shared by every instance of this screen in
                    // the process; displayData uses it to choose the decoding.
                    DEVICE_NAME = DEVICE_NAME_A;

                    // Results already queued when the scan stops can still arrive here; the
                    // mScanning check lets only the first match bind.
                    if (mScanning) { // 仅在搜索中时处理
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    } else {
                        return;
                    }
                    mDeviceAddress = device.getAddress(); // 试管装置地址
                    Intent gattServiceIntent = new Intent(
                            BloodTestBleActivity.this,
                            BluetoothLeService.class);
                    // BIND_AUTO_CREATE starts the service if needed; the actual connect is done
                    // later in onServiceConnected.
                    bindService(gattServiceIntent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                } else if (device.getName().startsWith(DEVICE_NAME_B)) {
                    // A name such as "Glucose Meter" lands here, while "Empecs Glucose" names
                    // never do, since they do not start with "Glucose"; the steps are the same as
                    // above.
                    DEVICE_NAME = DEVICE_NAME_B;
                    if (mScanning) { // 仅在搜索中时处理
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        mScanning = false;
                    } else {
                        return;
                    }
                    mDeviceAddress = device.getAddress(); // 试管装置地址
                    Intent gattServiceIntent = new Intent(
                            BloodTestBleActivity.this,
                            BluetoothLeService.class);
                    bindService(gattServiceIntent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);

                }
            }
        }
    };

    /**
     * Address of a connect that is scheduled but not yet run; empty when none is pending.
     */
    private String _connectingDeviceMac = "";

    // 对服务的管理设置
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // The binder is cast to the service's LocalBinder to get the service instance whose
            // connect, disconnect and characteristic methods this class calls.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();

            // initialize runs on every connection, including rebinds after a rescan, before any
            // connect request.
            mBluetoothLeService.initialize();

            // This stops a second onServiceConnected for the same address from starting a second
            // connect within the 600 ms window. The runnable clears the mark, so a later bind can
            // connect again, and connects only while the screen is not closing.
            if (_connectingDeviceMac.equals(mDeviceAddress))
                return;
            _connectingDeviceMac = mDeviceAddress;
            // This callback runs on the main thread, so the Handler, the delayed connect and the
            // timeout it starts all use the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _connectingDeviceMac = "";
                    if (isFinishing()) return;
                    // 连接手机终端与试管装置
                    mBluetoothLeService.connect(mDeviceAddress);
                    // 计时器（画面的表示启动）
                    connectTimer();
                }
            }, 600);
        }

        // Called when the service's process is lost, not on unbindService; only the reference is
        // dropped here.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * Pending 5-second connect timeout; replaced on each connect, cleared by the connected
     * broadcast and cancelled in onDestroy.
     */
    private Timer connectTimer = null;
    private TimerTask connectTask = null;
    /**
     * Daemon timer that opens the curve screen 5 s after a successful save.
     */
    private Timer jumpTimer;

    /**
     * Handles the four actions listed in makeGattUpdateIntentFilter; the strings here must stay
     * identical to those in the filter, or the event is not handled.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 从蓝牙服务里收到已经连接的信号
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // 取消连接定时器
                if (connectTask != null) {
                    // Cancelling the task and the timer stops the pending rescan; without it the
                    // task would disconnect a working link 5 s after the connect request.
                    Log.i(TAG, "取消A");
                    connectTask.cancel();
                    connectTask = null;
                }
                if (connectTimer != null) {
                    Log.i(TAG, "取消B");
                    connectTimer.cancel();
                    connectTimer = null;
                }

                // With mConnected true the scan timeout in scanLeDevice no longer marks the search
                // as failed.
                mConnected = true;
                updateConnectState(CONNECT_STATE_ED);
            }
            // 从蓝牙服务里收到已断开连接的信号
            else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                // 更新连结状态
                mIsDisConnected = true;
                // After an earlier connection both flags are true, so updateConnectState shows the
                // disconnected text rather than the not-found text.
                updateConnectState(CONNECT_STATE_FAIL);
            }
            // 从一个给定的蓝牙连接来寻找GATT服务
            else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // 从蓝牙连接服务里支持的方法得到对应的GATT服务列表
                displayGattServices(mBluetoothLeService.getSupportedGattServices());

            }
            // 从蓝牙服务里收到数据
            else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The extra is a list of hex strings that displayData reads by index; a null or
                // empty list is ignored there.
                displayData(intent.getStringArrayListExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    // 消息处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Shows a long toast for each of the three message ids and ignores any other id. It is
        // created on the main thread, so it runs on the main looper; scanLeDevice also posts its
        // scan timeout through it.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_SUCCESS: // 更新成功
                    Toast.makeText(BloodTestBleActivity.this,
                            R.string.app_update_data_success,
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_UPDATE_FAIL: // 更新失败
                    Toast.makeText(BloodTestBleActivity.this,
                            R.string.app_update_data_fail, Toast.LENGTH_LONG)
                            .show();
                    break;
                case MSG_SAVE_SUCCESS: // 保存成功
                    Toast.makeText(BloodTestBleActivity.this,
                            R.string.save_success, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, which throws otherwise; both run
        // here before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blood_test_ble);
        super.onCreate(savedInstanceState);

        // Assigned before any scan, service or receiver callback can run, as those paths pass
        // mContext on.
        mContext = this;

        // 画面初始化
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers keeps a pending rescan or screen jump from running against a
        // destroyed screen.
        if (jumpTimer != null) jumpTimer.cancel();
        if (connectTimer != null) connectTimer.cancel();
        // Without Bluetooth the screen finishes in onCreate, before onResume registers the
        // receiver and before any scan.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mGattUpdateReceiver);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // The reference is non-null only while bound, since the rescan runnable clears it when it
        // unbinds; the guard avoids a second unbindService call, which throws for a connection
        // that is not bound.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService = null;
            unbindService(mServiceConnection); // 解除与设备连接
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The device link is dropped once back is pressed; the unbind itself waits for onDestroy.
        disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts from the service reach this screen only after this registration; it is undone
        // in onDestroy.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // On the first resume no service is bound yet; on a later resume the stored address is
        // requested again and only the request result is logged.
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "Connect request result=" + result);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @Title: canBle
     * @Description: 判断此设备是否支持BLE
     */
    @SuppressLint("InlinedApi")
    private boolean canBle(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * @Title: checkBle
     * @Description: 检查蓝牙
     */
    private void checkBle() {
        // 确认此台终端的BLE
        if (!canBle(this)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
                    .show();
            finish();
            // finish() does not end onCreate, so the return leaves mBluetoothAdapter null and
            // initView relies on that null to skip scanning.
            return;
        }
        // 初始化蓝牙适配器。对于API minviersion18及以上的手机，这里使用BluetoothManager。
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, which the check below handles.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检测终端是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 连接超时计时器：5秒内未连接则断开并重新搜索
     */
    private void connectTimer() {
        // Any earlier timeout is cancelled first, so only one 5-second timeout is pending per
        // connect attempt.
        if (connectTask != null) {
            connectTask.cancel();
            connectTask = null;
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectTimer = new Timer();
        connectTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the rescan is posted to the main
                // looper and starts 1 s after the disconnect, unless the screen is closing by then.
                // The service is unbound first, as a second bind of a bound connection gets no new
                // onServiceConnected to connect.
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.disconnect();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBluetoothLeService != null) {
                                // The reference is cleared before unbinding so onDestroy and later
                                // checks treat the service as unbound.
                                mBluetoothLeService = null;
                                unbindService(mServiceConnection);
                            }
                            if (isFinishing()) return;
                            // mScanning is set before starting, so the scan callback binds again
                            // on the next matching device and a fresh onServiceConnected connects.
                            mScanning = true;
                            mBluetoothAdapter.startLeScan(mLeScanCallback);
                        }
                    }, 1000);
                }
            }
        };

        // Fires once, 5000 ms after the connect request, unless the connected broadcast cancels it
        // first.
        connectTimer.schedule(connectTask, 5000);
    }

    /**
     * 功能：断开连接
     */
    private void disconnect() {
        // Exceptions from the service's disconnect are caught and only printed, so pressing back
        // still completes.
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: displayData
     * @Description: 画面显示
     */
    @SuppressLint("DefaultLocale")
    private void displayData(ArrayList<String> dataString) {
        if (dataString == null || dataString.size() <= 0) {
            return;
        }

        // Stays 0 when DEVICE_NAME matches neither prefix, which then falls into the below-minimum
        // branch.
        double bloodValue = 0;

        // Item 13 holds the exponent digit and the high digit, item 12 the low byte: with "C0" and
        // "55", r1 = 0x055 = 85, r2 = 0xC = 12, and the value is 85 × 10^-(16-12) × 1000 = 8.5.
        // Fewer than 14 items or non-hex text make the parsing throw.
        if (DEVICE_NAME.equals(DEVICE_NAME_A)) {
            // 测试凭证
            int r1 = Integer.parseInt(dataString.get(13).charAt(1)
                    + dataString.get(12), 16);
            int r2 = Integer.parseInt(String.valueOf(dataString.get(13)
                    .charAt(0)), 16);
            bloodValue = r1 * Math.pow(10, -(16 - r2)) * 1000;

        } else if (DEVICE_NAME.equals(DEVICE_NAME_B)) {

            // The list size decides the message kind: 15 items are a reading, 14 the serial
            // number, any other size shows a transfer-error toast and stops.
            int length = dataString.size();

            if (length == 15) { // 当接收到测量结果时
                // Items 12 and 13 form four hex digits: with "F0" and "55" the text is "F055", r1
                // = "055" = 85, the binary text begins "1111" so r2 = 15, and the value is 85 /
                // 10^(16-15) = 8.5.
                String dataHex = dataString.get(12) + dataString.get(13);
                String dataBina = Integer.toBinaryString(Integer.parseInt(
                        dataHex, 16)); // 二进制数据
                String r1 = dataHex.substring(1); // 除第一个字符以外的数据，十六进制字符串形式
                String r2 = dataBina.substring(0, 4); // 取出数值结果的前4位，二进制字符串形式
                bloodValue = Integer.parseInt(r1, 16)
                        / Math.pow(10, 16 - Integer.parseInt(r2, 2)); // 计算数值结果

            } else if (length == 14) { // 当接收到型号序列号时
                final TextView deviceNum = (TextView) findViewById(R.id.blood_ble_connect_num_textview);
                // Reset before joining so a repeated device-info message does not append to the
                // previous number.
                mDeviceNum = "";
                for (int i = 0; i < dataString.size(); i++) {
                    mDeviceNum += dataString.get(i);
                }
                // The listener is told only when the joined text is non-empty, and only if one was
                // set through setDeviceInfoFinishListener.
                if (!mDeviceNum.isEmpty()) {
                    if (mDeviceInfoFinishListener != null) {
                        mDeviceInfoFinishListener.getDeviceInfoFinish(true);
                    }
                }
                deviceNum.setText(mDeviceNum);
                // A serial number is not a reading, so the result display below is skipped.
                return;
            } else {
                Toast.makeText(this, "数据传输有误！", 80).show();
                return;
            }
        }

        // 测量结果显示

        ConstraintLayout bloodCheckResult = (ConstraintLayout) findViewById(R.id.blood_ble_check_value_layout);
        ImageView deviceState = (ImageView) findViewById(R.id.blood_ble_check_state_image);
        TextView tip = (TextView) findViewById(R.id.blood_ble_device_state_textview);
        String bloodCheckVal = "";

        // Values below 1.1 or above 33.3 only show a limit message and enable the finish button;
        // nothing is saved and mIsResult stays false.
        if (bloodValue < BLOOD_MIN_VALUE) {
            updateBloodCheckState(bloodCheckResult, deviceState, true);
            tip.setText(R.string.blood_ble_blood_min_value);

            // BloodCheckFinish
            bloodCheckFinish();
        } else if (bloodValue > BLOOD_MAX_VALUE) {
            updateBloodCheckState(bloodCheckResult, deviceState, true);
            tip.setText(R.string.blood_ble_blood_max_value);
            // BloodCheckFinish
            bloodCheckFinish();
        } else {

            if (DEVICE_NAME.equals(DEVICE_NAME_A)) {
                // The 0.04 is subtracted only after the range check and before rounding: 8.5
                // becomes 8.46, shown as "8.5".
                bloodValue = bloodValue - 0.04;// 装置A,值需要在测定值上减0.04
                // Locale.US keeps a dot as the decimal separator, which Float.valueOf in
                // sendRequest needs to parse the text back.
                bloodCheckVal = String.format(Locale.US, "%.1f", bloodValue);

            } else if (DEVICE_NAME.equals(DEVICE_NAME_B)) {
                bloodCheckVal = String.format(Locale.US, "%.1f", bloodValue);

            }

            // Marks a shown result so a later disconnect does not replace it with the waiting
            // prompt.
            mIsResult = true;
            updateBloodCheckState(bloodCheckResult, deviceState, false);

            final TextView bloodCheckValue = (TextView) findViewById(R.id.blood_ble_blood_value_textview);
            bloodCheckValue.setText(bloodCheckVal);

            tip.setText(R.string.blood_ble_blood_check_result);

            // 保存血糖值
            sendRequest(bloodCheckVal);
            // BloodCheckFinish
            bloodCheckFinish();

        }
    }

    /**
     * @Title: displayGattServices
     * @Description: 遍历GATT服务，开启血糖结果订阅并读取设备信息。
     */
    private void displayGattServices(
            List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        String uuid;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();

            // Only two services are used: in the glucose service notification is enabled on the
            // measurement characteristic, so readings arrive later as data broadcasts; in the
            // device service the info characteristic is read. Other services are skipped.
            if (uuid.equals(SampleGattAttributes.SERVICES_BLOOD_TEST)) { // 找到血糖测试的服务
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                // Loops through available Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String charUuid = gattCharacteristic.getUuid().toString();

                    if (charUuid.equals(SampleGattAttributes.UUID_BLOOD_TEST)) { // 找到血糖测量里面的UUID_BLOOD_TEST特征
                        if (gattCharacteristic != null) { // 血糖发送结果，开启订阅
                            mBluetoothLeService
                                    .setCharacteristicNotification(
                                            gattCharacteristic, true);
                        }
                        // Stops at the first matching characteristic in this service and moves to
                        // the next service.
                        break;
                    }
                }
            } else if (uuid.equals(SampleGattAttributes.SERVICES_DEVICE)) { // 时间传输装置设定
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                // Loops through available Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String charUuid = gattCharacteristic.getUuid().toString();
                    if (charUuid.equals(SampleGattAttributes.UUID_DEVICE_INFO)) {
                        mBluetoothLeService.readCharacteristic(gattCharacteristic);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Built fresh on each call; lists the same four actions that the receiver compares against.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * @Title: initView
     * @Description: 画面初始化
     */
    private void initView() {

        nvSetTitle("血糖测量");
        nvSetBackGroundColor(0);

        // Get infoBundle
        Intent intent = getIntent();
        // A missing "state" extra gives null, which is then sent as testHj; a missing "type" gives
        // 0.
        mCheckState = intent.getStringExtra("state");
        mCheckType = intent.getIntExtra("type", 0);

        // 判断蓝牙
        checkBle();
        // 不支持蓝牙时画面已结束
        if (mBluetoothAdapter == null) {
            return;
        }
        // 搜索装置
        scanLeDevice(true);

    }

    /**
     * @Title: scanLeDevice
     * @Description: 蓝牙测量仪的连接
     */
    private void scanLeDevice(final boolean enable) {
        // An adapter that is off is asked to turn on before any scan is started.
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
        // When enabling, a timeout is posted on mHandler for SCAN_PERIOD, 999000 ms or about 16.6
        // minutes; if no connected broadcast has arrived by then, the scan stops and the failure
        // state is shown.
        if (enable) {
            // 在搜索规定的蓝牙连接时，运行在这个规定的时间内
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mConnected) { // 单次搜素操作超时，停止搜索且变更连接状态
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);

                        updateConnectState(CONNECT_STATE_FAIL);
                    }
                }
            }, SCAN_PERIOD);

            // mScanning is set before startLeScan so the first callbacks are not ignored.
            mScanning = true;
            // 设备扫描传入该回调函数
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            // 设备扫描传入该回调函数
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void setDeviceInfoFinishListener(
            DeviceInfoFinishListener deviceInfoFinishListener) {
        // Stores the listener that displayData calls with true once a non-empty serial number
        // arrives.
        mDeviceInfoFinishListener = deviceInfoFinishListener;
    }

    /**
     * @Title: updateBloodCheckState
     * @Description: 切换测量结果区域与状态图片的显示。
     */
    private void updateBloodCheckState(ConstraintLayout bloodCheckResult,
                                       ImageView deviceState, boolean isShow) {
        // true shows the status image in place of the result; false shows the result area and the
        // reference layout and hides the image.
        if (isShow) {
            bloodCheckResult.setVisibility(View.GONE);
            deviceState.setVisibility(View.VISIBLE);
            deviceState.setBackgroundResource(R.mipmap.xty);

        } else {
            bloodCheckResult.setVisibility(View.VISIBLE);
            ConstraintLayout layoutCanKao = (ConstraintLayout) findViewById(R.id.blood_ble_check_layout_cankao);
            layoutCanKao.setVisibility(View.VISIBLE);
            deviceState.setVisibility(View.GONE);
        }
    }

    /**
     * 更新界面状态显示
     *
     * @param connectState 当前连接状态
     */
    private void updateConnectState(int connectState) {
        // The views are looked up on each call; three states are drawn: connecting, connected
        // (which also keeps the screen on) and failure.
        final TextView connectStateView = (TextView) findViewById(R.id.blood_ble_connect_state_textview);
        final TextView tip = (TextView) findViewById(R.id.blood_ble_device_state_textview);
        final ImageView deviceState = (ImageView) findViewById(R.id.blood_ble_check_state_image);

        if (connectState == CONNECT_STATE_ING) { // 连接中
            connectStateView.setText(R.string.blood_ble_connect_state_connecting);
            bloodbleConnectingState(tip, deviceState, true);

        } else if (connectState == CONNECT_STATE_ED) { // 已连接
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            connectStateView.setText(R.string.blood_ble_connect_state_connected);
            bloodbleConnectingState(tip, deviceState, false);
        } else if (connectState == CONNECT_STATE_FAIL) { // 接続失败
            // The not-found text is shown unless a connection was made and then lost: a scan
            // timeout with no connection has mConnected false, while connect then disconnect sets
            // both flags and reaches the else branch.
            if (!mConnected || !mIsDisConnected) { // 未发现可连接设备
                connectStateView
                        .setText(R.string.blood_ble_connect_state_no_found_device);
                bloodbleConnectingState(tip, deviceState, true);
            } else { // 蓝牙已断开连接
                connectStateView
                        .setText(R.string.blood_ble_connect_state_disconnected);
                // The tag is set when the connected state is drawn, which follows right after
                // mConnected becomes true, so it is present here; the waiting prompt returns only
                // when no result has been shown.
                if (deviceState.getTag().equals(BLOOD_BLE_CONNECT_STATE)
                        && !mIsResult) {
                    bloodbleConnectingState(tip, deviceState, true);
                }
            }
        }
    }

    /**
     * @Title: bloodbleConnectingState
     * @Description: 更新设备状态提示与图片
     */
    private void bloodbleConnectingState(TextView tip, ImageView deviceState,
                                         boolean isConnecting) {
        // Both branches show the same image; only the connected branch sets the tag that
        // updateConnectState checks after a disconnect.
        if (isConnecting) {
            tip.setText(R.string.blood_ble_device_opened);
            deviceState.setVisibility(View.VISIBLE);
            deviceState.setBackgroundResource(R.mipmap.xty);
        } else {
            tip.setText(R.string.blood_ble_device_check_blood);
            deviceState.setVisibility(View.VISIBLE);
            deviceState.setBackgroundResource(R.mipmap.xty);
            deviceState.setTag(BLOOD_BLE_CONNECT_STATE);
        }
    }

    /**
     * @Title: bloodCheckFinish
     * @Description: 血液测试结束
     */
    private void bloodCheckFinish() {
        // Called for every shown outcome, in range or not; the button becomes clickable, is
        // restyled and gets the listener that returns the result and opens the curve screen.
        final Button bloodCheckFinish = (Button) findViewById(R.id.blood_ble_blood_check_finish_btn);
        bloodCheckFinish.setClickable(true);
        bloodCheckFinish.setBackgroundResource(R.drawable.bg_btn_login);
        bloodCheckFinish.setOnClickListener(bloodCheckFinishClickListener);
    }


    // 接口定义
    public interface DeviceInfoFinishListener {
        /**
         * Called with true by displayData after a non-empty serial number is joined.
         */
        void getDeviceInfoFinish(boolean isFinish);
    }


    /**
     * @Title: SaveDataThread
     * @Description: 血糖数据保存线程
     */
    private class SaveDataThread extends Thread {

        private String mBloodValue;

        public SaveDataThread(String bloodValue) {
            mBloodValue = bloodValue;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Posts one reading; bloodValue must be dot-decimal text as formatted by displayData, since
     * Float.valueOf throws on other text.
     */
    public void sendRequest(String bloodValue) {

        // LinkedHashMap keeps the four fields in insertion order.
        Map<String, Object> mSrc = new LinkedHashMap<String, Object>();

        // 取得终端内的用户信息（用户识别代码、用户令牌）
        CommonDataSharedPrefes userInfo = new CommonDataSharedPrefes(mContext);
        // User code and token come from shared preferences; the token is handed to the request
        // apart from the parameters.
        String mEmployeeNum = userInfo.getUserCode();
        String mCode = userInfo.getUserToken();

        mSrc.put("userCode", mEmployeeNum);
        mSrc.put("testHj", mCheckState);
        mSrc.put("entryTime", AppTools.getCurrentDateTime());
        mSrc.put("bloodSuger", Float.valueOf(bloodValue));

        // The fields are wrapped with the method name by APIUtils.getParams before being posted to
        // the main URL.
        Map<String, String> mDstMap = APIUtils.getParams(mContext,
                "hrms.healthMon.saveBloodSug", mSrc);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN,
                mCode, BloodTestBleActivity.this, mDstMap, new VolleyInterface(
                        mContext) {

                    @Override
                    public void onSuccess(String response) {

                        Logg.i(response);

                        SpMeasureResponse sdr;
                        try {
                            // A response that fails to parse shows a data-format toast and ends
                            // the handling.
                            sdr = JSON.parseObject(response,
                                    SpMeasureResponse.class);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            // 提示数据有误
                            ToastUtils.showToast(
                                    mContext,
                                    getResources().getString(
                                            R.string.data_format_error));
                            return;
                        }

                        if (!sdr.isSuccess()) { // 保存失败

                            // A failure with code "000004" logs the user out; any other failure
                            // shows a system-error toast.
                            if ("000004".equals(sdr
                                    .getCode())) {
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext,
                                        R.string.error_system);
                            }
                        } else { // 保存成功
                            ToastUtils.showToastLong(mContext, "5秒后跳转到血糖列表");
                            // The task opens the curve screen and finishes 5 s later on the
                            // timer's thread, unless onDestroy cancels jumpTimer first, as it does
                            // when the finish button closes the screen earlier.
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    // 跳转到画面
                                    Intent intent1 = new Intent(
                                            mContext,
                                            CurveBloodSugarActivity.class);
                                    startActivity(intent1);
                                    finish();
                                }
                            };
                            // true makes the timer thread a daemon, so it does not keep the
                            // process alive.
                            jumpTimer = new Timer(true);
                            // 5000ms后
                            jumpTimer.schedule(task, 5000);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

    }
}
