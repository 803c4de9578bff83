/*
 * Lets the user pick a Bluetooth LE watch, connect to it, and then move on to the ECG sport
 * screen. onCreate builds the views, turns Bluetooth on and takes a snapshot of the devices the
 * system already holds over GATT. Each onResume redraws the history list from two '&'-joined
 * preference strings and starts a scan that fills the available list, repeating 10-second rounds
 * while nothing is found. Tapping a row in either list goes through saveWatchName, which filters
 * by name and starts a connection. That connection's callbacks stop the row's spinner and, on
 * success, record the device in history and call onConnected. The isConnectting flag is shared by
 * all rows, and bleManager owns both the scan and the GATT link.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.fastble.BleManager;
import com.fennobex.comm.fastble.conn.BleGattCallback;
import com.fennobex.comm.fastble.exception.BleException;
import com.fennobex.comm.fastble.scan.ListScanCallback;
import com.fennobex.comm.preference.DeviceSaveSP;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.widget.WaitingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类功能说明：处理设备连接和界面显示
 */
public class DeviceConnectActivity extends RootActivity {

    private static final String TAG = "DeviceConnectActivity";

    private LinearLayout layout_device_list;//可用设备列表
    private LinearLayout history_device_list;//连接过的设备列表
    private TextView search;//搜索设备文字

    //用于展示等待状态
    private WaitingBar waitingBar;

    //记忆已经连接上的设备
    DeviceSaveSP knownDevice;
    //当前系统已连接的设备
    private List<BluetoothDevice> connectedDevices;
    private Handler mHandler = new Handler();

    //连接蓝牙管理器
    BleManager bleManager;
    //是否正在连接标识位
    boolean isConnectting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title-bar request above must come before setContentView, and the layout must be set
        // before the findViewById calls below.
        setContentView(R.layout.activity_setdevice);
        super.onCreate(savedInstanceState);
        layout_device_list = findViewById(R.id.enable_device_list_container);
        history_device_list = findViewById(R.id.history_device_list_container);
        waitingBar = findViewById(R.id.waitingBar);

        // Preference wrapper holding the '&'-joined history name and address strings, read in
        // onResume and appended to after a successful connection.
        knownDevice = new DeviceSaveSP(mContext);

        search = findViewById(R.id.search_ble);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual rescan; scanDevice returns at once while a scan is running, so repeated
                // taps do not stack scans.
                scanDevice();
            }
        });
        //隐藏“重新扫描”按钮，扫不到设备时会自动重新扫描
        search.setVisibility(View.GONE);

        //右上角帮助按钮，点击暂无操作
        ImageView img = (ImageView) nvGetRightButton();
        nvShowRightButton(true);
        img.setImageResource(R.mipmap.ecg_help);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //设置蓝牙管理器，自动初始化
        bleManager = new BleManager(this);
        //打开蓝牙
        bleManager.enableBluetooth();
        //将界面置为断开连接状态
        showDisConnectState();

        //获取当前已连接的设备
        BluetoothManager bm = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // Snapshot taken once per activity instance; scanDevice re-lists these at the top of every
        // round so they appear even if the scan itself never reports them.
        connectedDevices = bm.getConnectedDevices(BluetoothProfile.GATT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever GATT connection bleManager still holds once the screen is destroyed.
        bleManager.closeBluetoothGatt();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //显示历史设备，并继续进行扫描
        String savedHistoryDevice = knownDevice.getHistoryDevice();
        String savedDeviceAddre = knownDevice.getHistoryDeviceAddre();
        // String.split drops trailing empty strings, so the stored form 'A&B&' yields ['A','B']
        // and an empty string yields [''], which showHistoryDevices treats as no history. Names
        // and addresses are paired by index, so both strings must keep the same order and count.
        String[] historyDevices = savedHistoryDevice.split("&");
        String[] savedDeviceAddress = savedDeviceAddre.split("&");
        showHistoryDevices(historyDevices, savedDeviceAddress);
        // Runs on every resume, so coming back to this screen restarts discovery unless a scan is
        // still in progress.
        scanDevice();
    }

    //扫描设备
    private void scanDevice(){
        // Without this guard an onResume or tap during a running scan would clear the list and
        // start a second scan over the first.
        if (bleManager.isInScanning())
            return;
        layout_device_list.removeAllViews();
        waitingBar.setVisibility(View.VISIBLE);

        //结合系统的已连接设备和扫描的设备
        if (connectedDevices != null && connectedDevices.size() > 0) {
            // Already connected devices go in before any scan result; showDevice still drops those
            // without a name.
            for (int i = 0; i < connectedDevices.size(); i++) {
                showDevice(connectedDevices.get(i));
            }
        }
        //进行设备扫描
        //这里限定10秒
        bleManager.scanDevice(new ListScanCallback(10000) {
            // Each scanDevice call creates a fresh callback and so an empty list. The list
            // de-duplicates repeated reports within one round and tells onScanTimeout whether
            // anything was seen.
            private List<BluetoothDevice> deviceList = new ArrayList<>();
            @Override
            public void onDeviceFound(BluetoothDevice[] devices) {
            }

            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                Log.i(TAG,"发现设备："+device.getName());
                // The row is added and the list updated together on the UI thread; contains relies
                // on BluetoothDevice equality, which compares addresses.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!deviceList.contains(device)) {
                            showDevice(device);
                            deviceList.add(device);
                        }
                    }
                });

            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                super.onLeScan(device, rssi, scanRecord);
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanTimeout() {
                //扫描超时，隐藏等待条
                waitingBar.setVisibility(View.INVISIBLE);
                // An empty scan restarts at once, so scanning repeats in 10-second rounds until
                // something is reported or the screen is closed. Unnamed devices count here too,
                // even though showDevice does not display them.
                if (deviceList.size() == 0 && !isFinishing()){
                    //未发现设备则重新扫描
                    scanDevice();
                }
            }
        });
    }

    //将展示的界面置为与设备断开连接的状态
    private void showDisConnectState() {
        // Drops any GATT link and clears the available list; it is only called from onCreate,
        // before the first scan.
        bleManager.closeBluetoothGatt();
        layout_device_list.removeAllViews();
    }

    //显示并处理设备连接
    private void showDevice(BluetoothDevice device) {
        // Devices with a null or empty name are never listed; saveWatchName calls contains on the
        // name and needs a non-null value.
        if (device.getName() == null || "".equals(device.getName()))
            return;
        // Inflated without a parent, so the row only gets its place when addView at the end
        // attaches it to the available list.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.device_connect_item,null);
        //处理当前设备的名称、地址以及连接状态
        ConstraintLayout device_connect_item = view.findViewById(R.id.device_connect_item);
        TextView device_name = view.findViewById(R.id.device_connect_device_name);
        ImageView connect_loading = view.findViewById(R.id.connect_loading);
        TextView last_device_connect_time = view.findViewById(R.id.last_device_connect_time);
        // The spinner image must hold an AnimationDrawable in the layout or this cast fails. The
        // same drawable and view are passed into the connect callbacks so they stop and hide
        // exactly this row's spinner.
        AnimationDrawable loading_animation = (AnimationDrawable) connect_loading.getDrawable();
        device_name.setText(device.getName());
        // The second text shows the device address, the same value the history list stores for the
        // row.
        last_device_connect_time.setText(device.getAddress());

        //处理连接状态
        device_connect_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设备连接前通过蓝牙管理器重新检查打开蓝牙功能
                bleManager.enableBluetooth();
                // The flag is shared by every row in both lists, so only one connection attempt
                // can run at a time.
                if (isConnectting) {
                    //当前正有任务连接
                    ToastUtils.showToast(mContext, "请等待当前连接任务完成");
                } else {
                    saveWatchName(device.getName(), device.getAddress(), connect_loading, loading_animation);
                }
            }
        });
        layout_device_list.addView(view);
    }

    //显示已经连接过的设备，即历史设备
    private void showHistoryDevices(String[] historyDevices, String[] historyDeviceAddress) {
        history_device_list.removeAllViews();
        // An empty stored string splits to [''], and a string of only separators such as '&&'
        // splits to a zero-length array; both show the placeholder text instead of rows.
        if ((historyDevices.length == 1 && "".equals(historyDevices[0])) || historyDevices.length == 0) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setText("暂未连接过设备");
            history_device_list.addView(tv);
            return;
        }

        if (historyDevices != null) {
            for (int i = 0; i < historyDevices.length; i++) {
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.device_connect_item,null);
                ConstraintLayout device_connect_item = view.findViewById(R.id.device_connect_item);
                TextView device_name = view.findViewById(R.id.device_connect_device_name);
                TextView last_device_connect_time = view.findViewById(R.id.last_device_connect_time);
                String name = historyDevices[i];
                // split only produces an empty name between two separators, as in 'A&&B' giving
                // ['A','','B']; the loop stops there, so 'B' is not shown.
                if ("".equals(historyDevices[i]))
                    break;
                // Read by the same index as the name, so the address array needs at least as many
                // entries as the name array or this throws ArrayIndexOutOfBoundsException.
                String address = historyDeviceAddress[i];
                last_device_connect_time.setText(address);
                device_name.setText(name);
                ImageView connect_loading = view.findViewById(R.id.connect_loading);
                AnimationDrawable loading_animation = (AnimationDrawable) connect_loading.getDrawable();

                //处理连接状态
                device_connect_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //设备连接前通过蓝牙管理器重新检查打开蓝牙功能
                        bleManager.enableBluetooth();
                        if (isConnectting) {
                            //当前正有任务连接
                            ToastUtils.showToast(mContext, "请等待当前连接任务完成");
                        } else {
                            // name and address are captured per iteration, so each history row
                            // connects to its own stored device through the same name filter as
                            // scanned rows.
                            saveWatchName(name,address, connect_loading, loading_animation);
                        }
                    }
                });
                history_device_list.addView(view);
            }
        }
    }

    //连接目标设备
    private void saveWatchName(String deviceName, String address, ImageView connectLoading, AnimationDrawable loadingAnimation) {
        // The spinner is shown before the name check and hidden again on the rejected branch, so a
        // rejected tap only flashes it.
        connectLoading.setVisibility(View.VISIBLE);
        loadingAnimation.start();

        //连接特定名称的手表
        if (deviceName.contains("honor watch") || deviceName.contains("HUAWEI")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The device is rebuilt from the address instead of taken from a scan, so history rows
            // can connect without appearing in this round's results; getRemoteDevice throws
            // IllegalArgumentException for a malformed address.
            BluetoothDevice device =   adapter.getRemoteDevice(address);;
            connectSpecialDevice(device, loadingAnimation, connectLoading);
        } else {
            //提醒连接设备
            ToastUtils.showToast(mContext, "请连接华为运动手表设备");
            loadingAnimation.stop();
            connectLoading.setVisibility(View.GONE);
        }
    }

    //连接特定名称的设备
    private void connectNameDevice(final String deviceName, final String address, final AnimationDrawable drawable, final ImageView view) {
        // Looks the device up by name through scanNameAndConnect with a 10000 ms limit, reporting
        // onNotFoundDevice if it is not found. Its callbacks mirror connectSpecialDevice but save
        // the name and address passed in.
        final DeviceManager manager = new DeviceManager();
        isConnectting = true;
        bleManager.scanNameAndConnect(deviceName, 10000L, false, new BleGattCallback() {
            @Override
            public void onNotFoundDevice() {
                isConnectting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawable.stop();
                        view.setVisibility(View.GONE);
                        bleManager.closeBluetoothGatt();
                        Toast.makeText(DeviceConnectActivity.this, "没有可用设备", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnectSuccess(final BluetoothGatt gatt, int status) {
                // Service discovery is only requested; onServicesDiscovered is empty, so the
                // screen moves on without waiting for its result.
                gatt.discoverServices();
                runOnUiThread(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        drawable.stop();
                        view.setImageResource(R.mipmap.connect_success);
                        // DeviceManager keeps the current device under the 'ecg' and 'ecg_addr'
                        // keys, apart from the history strings, which list every device connected
                        // before.
                        manager.saveBluetoothDevice(deviceName, "ecg");
                        manager.saveBluetoothDevice(address, "ecg_addr");
                        String historyDevice = knownDevice.getHistoryDevice();
                        String historyDeviceAddre = knownDevice.getHistoryDeviceAddre();
                        // De-duplication is a substring test on the whole joined string, so
                        // 'Watch' is not added when 'Watch 2&' is already stored. Each append
                        // keeps the trailing '&' that the split in onResume expects.
                        if (!historyDevice.contains(deviceName)) {
                            historyDevice = historyDevice + deviceName + "&";
                            knownDevice.setHistoryDevice(historyDevice);
                            historyDeviceAddre = historyDeviceAddre + address + "&";
                            knownDevice.setHistoryDeviceAddr(historyDeviceAddre);
                        }
                        onConnected();
                    }
                });
                // Cleared on the callback thread right after posting, so the flag can already be
                // false before the posted UI work runs.
                isConnectting = false;
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onConnectFailure(BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawable.stop();
                        view.setVisibility(View.GONE);
                        bleManager.closeBluetoothGatt();
                        ToastUtils.showToast(mContext,"连接失败");
                    }
                });
                isConnectting = false;
                bleManager.handleException(exception);
            }
        });
    }


    //连接指定的设备
    private void connectSpecialDevice(BluetoothDevice device, final AnimationDrawable drawable, final ImageView view) {
        // Connects to a given BluetoothDevice. onNotFoundDevice and onConnectFailure reset the row
        // and close GATT, onConnectSuccess records the device and leaves through onConnected, and
        // each of the three clears isConnectting.
        final DeviceManager manager = new DeviceManager();
        isConnectting = true;
        bleManager.connectDevice(device,true,new BleGattCallback() {
            @Override
            public void onNotFoundDevice() {
                isConnectting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawable.stop();
                        view.setVisibility(View.GONE);
                        bleManager.closeBluetoothGatt();
                        Toast.makeText(DeviceConnectActivity.this, "没有可用设备", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnectSuccess(final BluetoothGatt gatt, int status) {
                gatt.discoverServices();
                runOnUiThread(new Runnable() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void run() {
                        drawable.stop();
                        view.setImageResource(R.mipmap.connect_success);
                        // Unlike connectNameDevice, the saved name and address come from the
                        // BluetoothDevice object, not from the tapped row's text.
                        manager.saveBluetoothDevice(device.getName(), "ecg");
                        manager.saveBluetoothDevice(device.getAddress(), "ecg_addr");
                        String historyDevice = knownDevice.getHistoryDevice();
                        String historyDeviceAddre = knownDevice.getHistoryDeviceAddre();
                        // Name and address are appended together in the same branch so their
                        // indexes in the two history strings stay aligned.
                        if (!historyDevice.contains(device.getName())) {
                            historyDevice = historyDevice + device.getName() + "&";
                            knownDevice.setHistoryDevice(historyDevice);
                            historyDeviceAddre = historyDeviceAddre + device.getAddress() + "&";
                            knownDevice.setHistoryDeviceAddr(historyDeviceAddre);
                        }
                        onConnected();
                    }
                });
                isConnectting = false;
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onConnectFailure(BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawable.stop();
                        // Hiding the spinner returns the row to its idle look so it can be tapped
                        // again once isConnectting is cleared below.
                        view.setVisibility(View.GONE);
                        bleManager.closeBluetoothGatt();
                        ToastUtils.showToast(mContext,"连接失败");
                    }
                });
                isConnectting = false;
                bleManager.handleException(exception);
            }
        });
    }

    //在配对成功后进行业务处理
    public void onConnected() {
        //设置全局APP变量
        App.setContext(mContext);

        //启动特定页面
        Intent intent = new Intent(mContext, EcgSportActivity.class);
        // Opens the ECG sport screen with no extras; the chosen device was saved just before
        // through DeviceManager.
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the sport screen does
        // not return here, and onDestroy then runs closeBluetoothGatt.
        finish();

    }

}
