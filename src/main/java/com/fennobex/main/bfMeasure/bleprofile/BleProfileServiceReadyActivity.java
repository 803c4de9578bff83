package com.fennobex.main.bfMeasure.bleprofile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.main.bfMeasure.impl.OnBodyFatDataListener;
import com.fennobex.main.bfMeasure.impl.OnDeviceSelectedListener;
import com.fennobex.main.bfMeasure.utils.L;
import com.fennobex.main.bfMeasure.wby.WBYService;
import com.fennobex.model.main.bfMeasure.BodyFatData;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Base for scale screens. Subclasses supply the command controller, the GATT receiver, the service
 * UUID and the bound-state callbacks. Each service connection has its own bound flag.
 */
public abstract class BleProfileServiceReadyActivity<E extends BleProfileService.LocalBinder> extends RootActivity implements OnDeviceSelectedListener,OnBodyFatDataListener {

    private E mService;
    /**
     * 广播接收者
     */
    private  BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connection state 1 means connected, 0 disconnected and -1 link loss. Other values
            // are ignored. A missing extra defaults to 0, so it is handled as a disconnect.
            if ("com.icare.itmp.BROADCAST_CONNECTION_STATE".equals(action)) {
                final int state = intent.getIntExtra("com.icare.itmp.EXTRA_CONNECTION_STATE", 0);

                switch (state) {
                    case 1:
                        onDeviceConnected();
                        break;
                    case 0:
                        onDeviceDisconnected();
                        break;//断开连接
                    case -1://连接丢失
                        onLinklossOccur();
                        break;
                }
            }  else if ("com.icare.itmp.BROADCAST_SERVICES_DISCOVERED".equals(action)) {
                // A missing primary flag defaults to false, so the device is reported as not
                // supported.
                final boolean primaryService = intent.getBooleanExtra("com.icare.itmp.EXTRA_SERVICE_PRIMARY", false);
                final boolean secondaryService = intent.getBooleanExtra("com.icare.itmp.EXTRA_SERVICE_SECONDARY", false);
                if (primaryService) {
                    onServicesDiscovered(secondaryService);
                } else {
                    onDeviceNotSupported();
                }
            } else if ("com.icare.itmp.BROADCAST_BOND_STATE".equals(action)) {
                // Only BONDED and BONDING cause a callback. BOND_NONE and a missing extra are
                // ignored.
                final int bondState = intent.getIntExtra("com.icare.itmp.EXTRA_BOND_STATE", BluetoothDevice.BOND_NONE);
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDED:
                        onBonded();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        onBondingRequired();
                        break;
                }
            } else if ("com.icare.itmp.BROADCAST_ERROR".equals(action)) {
                final String message = intent.getStringExtra("com.icare.itmp.EXTRA_ERROR_MESSAGE");
                // The code defaults to 0. A missing message reaches onError as null and is shown
                // as "null (0)".
                final int errorCode = intent.getIntExtra("com.icare.itmp.EXTRA_ERROR_CODE", 0);
                onError(message, errorCode);
            }
        }
    };
    private boolean bound;
    private boolean bleBound;
    private BLEService bleService;
    private BluetoothDevice mBluetoothDevice;//当前蓝牙对象
    protected AbsDeviceControl  deviceControl;//设备指令控制

    private void ensureBLESupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//检测设备是否支持BLE
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * These actions are registered for the receiver returned by getReceiver(), so that receiver
     * only sees these broadcasts.
     */
    public static IntentFilter getGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_READ_CHARACTERISTIC");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_SYSTEMID");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WEIGHT_DATA");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WRITE_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_XUEYA_DATA");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_XUETANG_DATA");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_BRA_DATA");
        intentFilter.addAction("com.example.bluetooth.le.BRA_GET_ALARM");
        intentFilter.addAction("com.example.bluetooth.le.BRA_SET_ALARM");
        intentFilter.addAction("com.example.bluetooth.le.BRA_CHANGE_SLEEP");

        return intentFilter;
    }
    /**
     * 过滤连接状态、服务发现、绑定状态和错误的广播
     */
    private static IntentFilter makeIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.icare.itmp.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.icare.itmp.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.icare.itmp.BROADCAST_BOND_STATE");
        intentFilter.addAction("com.icare.itmp.BROADCAST_ERROR");
        return intentFilter;
    }

    private Intent serviceIntent;

    /**
     * 获取指令集合的对象
     */
    public abstract  AbsDeviceControl getControl(BLEService mBLEService);

    /**
     * 获取BLEService对应的广播接收者
     */
    public abstract BroadcastReceiver getReceiver();

    /**
     * 绑定蓝牙连接服务
     */
    public void bindBleService() {
        Intent intent = new Intent(BleProfileServiceReadyActivity.this, BLEService.class);
                if (bindService(intent,
                        conn, BIND_AUTO_CREATE)) bleBound = true;//绑定蓝牙连接服务
    }

    public ArrayList<BodyFatData> recordlist=new ArrayList<>();
    private WBYService.WBYBinder binder = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        // The binder must be both a WBYService.WBYBinder and an E, because it is cast to each.
        // Otherwise a ClassCastException is thrown here.
        public void onServiceConnected(ComponentName name, IBinder service) {//绑定bind使用
            bound = true;
            binder = (WBYService.WBYBinder)service;
            // The history list replaces recordlist outright, so callers holding the old list keep
            // a stale copy.
            recordlist=binder.getHistoryList();
            setRecordlist(recordlist);
            mService = (E) service;
            onServiceBound(mService);
            // and notify user if device is connected
            if (mService.isConnected())
                onDeviceConnected();
        }

        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            // Note: this method is called only when the service is killed by the system, not if it stops itself or is stopped by other component.
            mService = null;
            resetService();
        }
    };
    /**
     * 获取到的称重体脂数据
     * @return
     */
    public ArrayList<BodyFatData> getRecordlist() {
        return recordlist;
    }

    public void setRecordlist(ArrayList<BodyFatData> recordlist) {
        this.recordlist = recordlist;
    }

    /**
     * Initialize the activity and its dependencies.
     */
    protected void initialize() {
        // empty
    }

    /**
     * Called after {@link #mService} has been bound. It means that the service is now available for the activity.
     *
     * @param service the service object that is now available in the activity
     */
    protected abstract void onServiceBound(final E service);

    /**
     * Called when the {@link #mService} leaves the bound state and when the activity is destroyed.
     */
    protected abstract void resetService();

    /**
     * Called when the user presses CONNECT and no service is bound, before the scanning dialog is shown.
     */
    protected abstract void startScan2();

    /**
     * 请求开启蓝牙服务
     */
    protected void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 2 identifies this request in onActivityResult.
        startActivityForResult(enableBtIntent, 2);
    }
    public void onConnectClicked(View view) {
        L.i("Suzy", "BleProfileServiceReadyActivity.onConnectClicked");
        // With a service bound, the same button disconnects instead of scanning.
        if (isBluetoothEnabled() ) {//如果蓝牙服务开启
            onBeforeConnect();
            if (mService == null) {
                startScan2();
                showDeviceScanningDialog(getServiceUuid(), useSecureConnection());//显示扫描的dialog
            }
            else
                mService.disconnect();
        } else {
            requestBluetoothEnable();
        }
    }

    public void onSendTime(View view) {
        if (isBluetoothEnabled()) {
            if (getService() != null) {
                ((WBYService.WBYBinder) getService()).sendTime();
            }
        } else {
            requestBluetoothEnable();
        }
    }

    /**
     * Callback called when the service was discovered and activity is ready to send commands.
     *
     * @param optionalServicesFound true if any of the optional services has been discovered.
     */
    public abstract void onServicesDiscovered(final boolean optionalServicesFound);

    /**
     * Callback called when user press the CONNECT (or DISCONNECT) button while Bluetooth is enabled.
     */
    protected abstract void onBeforeConnect();

    /**
     * Callback called when the device has connected.
     */
    public void onDeviceConnected() {
        // empty default implementation
    }

    public void onDeviceDisconnected() {
        L.i("Suzy", "onDeviceDisconnected");
    }

    public void onLinklossOccur() {
        // empty default implementation
    }

    /**
     * Callback called when the device bond state changed to BONDED. In this state the device may have not been connected yet.
     */
    public void onBonded() {
        // empty default implementation
    }

    /**
     * Callback called when device is bonding.
     */
    public void onBondingRequired() {
        // empty default implementation
    }

    /**
     * Called when the device does not support the required services.
     */
    public void onDeviceNotSupported() {
        // empty default implementation
    }

    /**
     * Called when an error occurred. By default this method displays a toast with error message.
     *
     * @param message error message.
     * @param errorCode error code.
     */
    public void onError(final String message, final int errorCode) {
        // After the message is shown, every error is also treated as a disconnect.
        showMessage(message + " (" + errorCode + ")");
        onDeviceDisconnected();
    }

    protected BleProfileService.LocalBinder getService() {
        return mService;
    }

    /**
     * Returns the service UUID that can be used to filter devices.
     *
     * @return the UUID of required service.
     */
    protected abstract UUID getServiceUuid();

    /**
     * Returns whether the secure connection should be used. Passed to the scanning dialog.
     *
     * @return true if the secure connection should be used, false otherwise.
     */
    protected boolean useSecureConnection() {
        return false;
    }

    protected boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        // The adapter is null on hardware without Bluetooth, which counts as disabled.
        return adapter !=null && adapter.isEnabled();
    }

    /**
     * Shows the message on the Toast in UI thread
     * @param message information that will be shown in Toast
     */
    protected void showMessage( final String message )
    {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Toast.makeText( BleProfileServiceReadyActivity.this, message, Toast.LENGTH_LONG ).show();
            }
        });
    }

    @Override
    public void onDialogCanceled() {
        // empty default implementation
    }

    private void showDeviceScanningDialog(final UUID filter, final boolean alwaysUseAddress) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not stop onCreate, so the receivers below are still registered and
        // onDestroy still unregisters them.
        ensureBLESupported();//检查手机是否支持BLE
        if (!isBluetoothEnabled()) {//检测蓝牙服务是否开启
            requestBluetoothEnable();
        }
        initialize();//初始化
        // Both receivers are registered on the application context, so they must be unregistered
        // through that same context.
        getApplication().registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());// 注册通用广播接收者
        // getReceiver() must return the same instance here and in onDestroy, or unregistering
        // fails.
        getApplication().registerReceiver(getReceiver(), getGattUpdateIntentFilter());// 注册BLEService对应的广播接收者
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mService != null) {
            // An existing connection is dropped each time the activity resumes.
            mService.disconnect();//断开连接
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("tag","onDestroy: bleReadyActivity");
        //解注册广播,停止Service
        try {
            // If either unregister throws IllegalArgumentException, the stop, unbind and reset
            // steps after it are skipped.
            getApplication().unregisterReceiver(mCommonBroadcastReceiver);
            getApplication().unregisterReceiver(getReceiver());// 解注册BLEService对应的广播接收者;
            if (serviceIntent!=null){
                // Only the service started by the latest onDeviceSelected call is stopped.
                stopService(serviceIntent);
            }
            unBindBleService();
            this.mService = null;
            resetService();//重置service
        }catch (IllegalArgumentException e){
        }

    }

    /**
     * 解绑服务
     */
    public void unBindBleService()
    {
        if(bound)
        {
            unbindService(mServiceConnection);
            bound = false;
        }
        if (bleBound) {
            unbindService(conn);
            bleBound = false;
        }
    }

    @Override
    public void onDeviceSelected(final BluetoothDevice device, String name) {
        serviceIntent = new Intent(this,WBYService.class);//实例化并启动服务
        serviceIntent.putExtra("com.icare.itmp.EXTRA_DEVICE_ADDRESS",device.getAddress());
        // The service is started before it is bound, so it keeps running after unbinding until
        // stopService in onDestroy.
        startService(serviceIntent);
        if (bindService(serviceIntent,mServiceConnection,BIND_AUTO_CREATE)) bound = true;
    }

    public  ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {//链接蓝牙服务
            bleBound = true;
            BLEService.MyBinder mBinder =
                    (BLEService.MyBinder) iBinder;
            bleService = mBinder.getService();
            // getControl must return non-null here. connectDevice uses the device set by
            // setBluetoothDevice, which may still be null if binding was started some other way.
            deviceControl = getControl(bleService);
            deviceControl.connectDevice(mBluetoothDevice);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleBound = false;
            bleService = null;
        }
    };

    /**
     * 设置连接的蓝牙设备
     * @param bluetoothDevice
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // The device is stored before binding because the connection callback reads it.
        this.mBluetoothDevice = bluetoothDevice;
        bindBleService();//启动绑定
    }
}
