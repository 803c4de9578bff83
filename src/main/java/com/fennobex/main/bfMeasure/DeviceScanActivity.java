/*
 * Lists nearby Bluetooth scales found by the senssun BleScan and hands the chosen one to
 * DeviceControlFatActivity. onCreate builds the list and asks for Bluetooth to be enabled if it is
 * off. It also wires the BleScan callbacks into LeDeviceListAdapter. BleScan.Create runs at once
 * if Bluetooth is already on; otherwise it runs from onActivityResult or from the state receiver.
 * A search press clears the list and starts a timed scan, and each device found is added once.
 * Tapping a row saves the device's address and type in DeviceManager and closes the screen; type 2
 * devices first open the control screen with the caller's "type" extra.
 */
package com.fennobex.main.bfMeasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.BleScan;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanActivity extends RootActivity
        implements PageRuler, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Scan length handed to ScanLeStartDevice on every search press.
     */
    private static final int SCAN_PERIOD = 5000;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private BluetoothAdapter mAdapter;
    /**
     * Set true when a scan starts, and false when BleScan reports the scan's end or when a device
     * is chosen.
     */
    private boolean mScanning;
    /**
     * One scanner instance is shared by Create, start, stop and both callbacks, so they all act on
     * the same scan.
     */
    BleScan bleScan = new BleScan();

    private ListView device_scan_lv;
    private Button device_search_bottom;
    private ProgressBar rightBtn;
    /**
     * Stores the chosen device's address and type in onItemClick.
     */
    private DeviceManager dManager = new DeviceManager();
    private Button deviceSearchBtn;


    /**
     * 打开应用设置界面
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // The NEW_TASK flag lets the settings screen open as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up have the app-details settings action, addressed by a package: URI for this
        // app. Older releases get the InstalledAppDetails screen by class name, with the package
        // name passed as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initBar() {
        nvSetTitle("蓝牙设备列表");
    }

    @Override
    public void initData() {
    }

    private static IntentFilter makeUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only Bluetooth on/off changes are listened for; the receiver sets up the scanner again
        // when the adapter reaches STATE_ON.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }


    @Override
    public void initView() {

        initBar();

        /*
         * 搜索设备.
         */

        device_search_bottom = (Button) findViewById(R.id.device_search_bottom);
        // This activity is the only click listener registered through onClick, so onClick treats
        // any click as a search press without checking the view.
        device_search_bottom.setOnClickListener(this);

        /*
         * LV展示搜索结果
         */
        device_scan_lv = (ListView) findViewById(R.id.device_scan_lv);
        device_scan_lv.setOnItemClickListener(this);

        // Initializes list view adapter.
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        device_scan_lv.setAdapter(mLeDeviceListAdapter);
    }

    @Override
    public void saveData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the enable-Bluetooth prompt from onCreate. RESULT_OK means the user
        // turned Bluetooth on, so the scanner is set up; any other result closes the screen
        // because no scan can run.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK)
                bleScan.Create(this);
            else
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing first drops the results of a previous scan, since addDevice only rejects
        // duplicates within the current list.
        mLeDeviceListAdapter.clear();
        bleScan.ScanLeStartDevice(SCAN_PERIOD);
        mScanning = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_scan);

        super.onCreate(savedInstanceState);

        App.setContext(this);
        AppTools.applyPermission(this);
        // initView must run before the BleScan listeners below are set, since they write to the
        // mLeDeviceListAdapter it creates.
        initView();

        mAdapter = BluetoothAdapter.getDefaultAdapter();

        // Ensures Bluetooth is enabled on the device. If Bluetooth is not
        // currently enabled,
        // fire an intent to display a dialog asking the user to grant
        // permission to enable it.
        if (!mAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back to onActivityResult under request code 2.
            startActivityForResult(enableBtIntent, 2);
        } else
            bleScan.Create(this);

        bleScan.setOnScanListening(new BleScan.OnScanListening() {
            @Override
            public void OnListening(BleDevice bleDevice) {
                // Runs once per device found; addDevice ignores repeats, and notifyDataSetChanged
                // redraws the list afterwards.
                mLeDeviceListAdapter.addDevice(bleDevice);
                mLeDeviceListAdapter.notifyDataSetChanged();
            }
        });
        bleScan.setOnScanFinish(new BleScan.OnScanFinish() {
            @Override
            public void OnListening() {
                // Marks the end of a timed scan, so mScanning reads false once no scan is running.
                mScanning = false;
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2, long id) {
        // arg2 is the tapped row's position, which matches the index in the adapter's list.
        final BleDevice device = mLeDeviceListAdapter.getDevice(arg2);
        Intent intent = null;
        // Only type 2 opens the control screen. Types 0, 1 and 3, and any other value, fall
        // through to saving the device and closing.
        switch (device.getDeviceType()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                intent = new Intent(this, DeviceControlFatActivity.class);
                // The BleDevice object itself travels as the DEVICE_ADDRESS extra, and the "type"
                // extra this screen was started with is passed on unchanged.
                intent.putExtra("DEVICE_ADDRESS", device);
                intent.putExtra("type", getIntent().getStringExtra("type"));
                // Scanning is stopped before the next screen starts.
                bleScan.scanLeStopDevice();
                startActivity(intent);
                break;
            case 3:

                break;
        }
        mScanning = false;
        // The address and type are stored whatever the device type, and then this screen closes.
        dManager.saveSsBluetoothBLEDevice(device.getBluetoothDevice().getAddress());
        dManager.saveSsBluetoothBLEDeviceType(device.getDeviceType());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only listens while the screen
        // is in front. The list is emptied as well.
        unregisterReceiver(mGattUpdateReceive);
        mLeDeviceListAdapter.clear();
    }

    // Adapter for holding devices found through scanning.
    private class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Rows are kept in discovery order, so positions here are the positions onItemClick
         * receives.
         */
        private List<BleDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            this.mLeDevices = new ArrayList<BleDevice>();
            mInflator = getLayoutInflater();
        }

        public void addDevice(BleDevice device) {
            // The duplicate check relies on BleDevice equality. There is no refresh here; the scan
            // listener calls notifyDataSetChanged after each add.
            if (mLeDevices.contains(device))
                return;
            mLeDevices.add(device);
        }

        public void clear() {
            mLeDevices.clear();
            // Refreshes by itself because its callers, onClick and onPause, do not refresh
            // afterwards.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        public BleDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids change whenever the list is cleared.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceAddressView = (TextView) view.findViewById(R.id.device_address);
                viewHolder.deviceNameView = (TextView) view.findViewById(R.id.device_name);
                viewHolder.deviceRssiView = (TextView) view.findViewById(R.id.device_rssi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BleDevice device = mLeDevices.get(i);
            if (device != null) {
                viewHolder.deviceAddressView.setText(device.getBluetoothDevice().getAddress());
                viewHolder.deviceNameView.setText(device.getBluetoothDevice().getName());
                // Signal strength is shown with a prefix, for example "Rssi:-60".
                viewHolder.deviceRssiView.setText("Rssi:" + device.getRssi());
            }
            return view;
        }

        public void setmLeDevices(List<BleDevice> mLeDevices) {
            this.mLeDevices = mLeDevices;
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class ViewHolder {
        TextView deviceNameView;
        TextView deviceAddressView;
        TextView deviceRssiView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The value -1 is PackageManager.PERMISSION_DENIED. The first denied entry shows one
        // non-cancelable dialog and ends the method, so several denials still give a single
        // dialog.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                //说明权限被拒绝了
                if (grantResults[i] == -1) {
                    // Yes opens this app's system settings page. No only shows a reminder toast.
                    new AlertDialog.Builder(mContext).setCancelable(false).setMessage("您需要为本软件添加位置和存储权限！").setTitle("提示：").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //打开应用设置界面
                            getAppDetailSettingIntent(mContext);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showToast(mContext, "请设置权限以保证软件的正常运行！");
                        }
                    }).create().show();
                    return;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and removed in onPause, so Bluetooth being switched on
        // elsewhere while this screen is visible still sets up the scanner.
        registerReceiver(mGattUpdateReceive, makeUpdateIntentFilter());

    }


    private final BroadcastReceiver mGattUpdateReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 用户修改了手机设置 允许OK 不允许 CANCEL
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && BluetoothAdapter.STATE_ON == mAdapter.getState()) {
                bleScan.Create(DeviceScanActivity.this);
            }
        }
    };
}
