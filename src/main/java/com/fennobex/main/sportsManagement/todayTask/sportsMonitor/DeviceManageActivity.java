/*
 * Lists Bluetooth devices the user can choose for one device type, fixed here to "ecg", and seeds
 * the list with the address saved under "ecg_addr". onCreate binds a DeviceAdapter to mDeviceList
 * and registers a receiver for discovery, found-device, adapter-state and bond broadcasts. A
 * search click either starts classic discovery through BluetoothTools or asks for the adapter to
 * be switched on, after which the state broadcast offers a search dialog. When classic discovery
 * finishes, startBleDiscovery follows with an LE scan, or on older SDKs with another classic
 * discovery. Every found device goes through addDevice, which drops repeated addresses and posts
 * to refreshHandler to redraw the list.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.comm.blutooth.BluetoothTools;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceManageActivity extends Activity {
    private BroadcastReceiver mBluetoothReceiver;
    private Button btn_search;
    private DeviceAdapter mAdapter;

    /**
     * Handed to the DeviceAdapter in setAdapter; startDiscovery clears and refills this same
     * instance rather than assigning a new list.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList();
    /**
     * Callback of the LE scan started last, kept so startBleDiscovery and onDestroy can stop that
     * scan; null until the first LE scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private ProgressBar device_progressBar;
    /**
     * Filled with actions in setBroadcastReceiver and passed to registerReceiver in onCreate, so
     * setBroadcastReceiver must run first.
     */
    private IntentFilter mFilter = new IntentFilter();
    private DeviceManager mDeviceManager=new DeviceManager();
    private ListView lsv_bt;
    /**
     * Prefix of the storage key: getDefalutDevice reads "ecg_addr". It is also passed to the
     * adapter.
     */
    private String device_type = "ecg";
    /**
     * Set during field initialisation to the activity itself, so dialogs and toasts built from it
     * use this activity.
     */
    private Context mContext = DeviceManageActivity.this;

    /**
     * Keeps mDeviceList unique by address, so repeated scan reports never add a second row. Each
     * new entry posts to refreshHandler, so the adapter is notified on the thread that created the
     * handler. The LE scan callback calls it on the UI thread, where the list is read.
     */
    private void addDevice(BluetoothDevice bluetoothDevice) {
        Iterator<BluetoothDevice> it = this.mDeviceList.iterator();
        while (it.hasNext()) {
            if (it.next().getAddress().equals(bluetoothDevice.getAddress())) {
                return;
            }
        }
        this.mDeviceList.add(bluetoothDevice);
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Opens the system page for this app so the user can grant permissions there. From SDK 9 it
     * uses the application details settings action with a package URI for this package. On SDK 8
     * or lower it names the settings app's details activity directly and passes the package name
     * as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(268435456);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Puts the device saved for this type back into the list so it appears without being found by
     * a scan. A null read means nothing was saved, and nothing is added; an address failing
     * checkBluetoothAddress is skipped too. Because addDevice ignores known addresses, repeated
     * calls after each search add no duplicate row.
     */
    private void getDefalutDevice() {
        String readBluetoothDevice = mDeviceManager.readBluetoothDevice(device_type + "_addr");
        if (readBluetoothDevice != null) {
            BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(readBluetoothDevice);
            if (BluetoothAdapter.checkBluetoothAddress(readBluetoothDevice)) {
                addDevice(remoteDevice);
            }
        }
    }

    /**
     * mAdapter stays null until this runs, and every notifyDataSetChanged in the class
     * dereferences it, so onCreate calls this before registering the receiver or seeding the list.
     */
    private void setAdapter() {
        this.mAdapter = new DeviceAdapter(this, this.mDeviceList, true);
        Logg.i("setAdapter: " + (this.mDeviceList == null));
        this.mAdapter.setDeviceType(this.device_type);
        this.lsv_bt.setAdapter(this.mAdapter);
        Logg.i("setAdapter: " + this.mDeviceList.size());
    }

    /**
     * Only builds the filter and receiver; onCreate registers them and onDestroy unregisters the
     * receiver.
     */
    private void setBroadcastReceiver() {
        this.mFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        this.mFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        this.mFilter.addAction("android.bluetooth.device.action.FOUND");
        this.mFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        this.mFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        this.mBluetoothReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.i("tag", "onReceive: " + action);
                if (action.equals("android.bluetooth.adapter.action.DISCOVERY_STARTED")) {
                    DeviceManageActivity.this.device_progressBar.setVisibility(View.VISIBLE);
                } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                    // Classic discovery has ended. The list is redrawn, and then the LE scan
                    // starts, so one search runs classic discovery first and the LE scan second.
                    DeviceManageActivity.this.device_progressBar.setVisibility(View.INVISIBLE);
                    DeviceManageActivity.this.mAdapter.notifyDataSetChanged();
                    DeviceManageActivity.this.startBleDiscovery();
                } else if (action.equals("android.bluetooth.device.action.FOUND")) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    Logg.i("onReceive: " + bluetoothDevice.getName());
                    // Classic results without a name are not listed; LE results in
                    // startBleDiscovery pass no such name check.
                    if (bluetoothDevice.getName() != null) {
                        Iterator it = DeviceManageActivity.this.mDeviceList.iterator();
                        while (it.hasNext()) {
                            if (((BluetoothDevice) it.next()).getAddress().equals(bluetoothDevice.getAddress())) {
                                return;
                            }
                        }
                        DeviceManageActivity.this.addDevice(bluetoothDevice);
                    }
                } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // Tests the same status value as onSearchDeviceBtnClick. When the adapter
                    // reaches it after being switched on, the user is offered a search at once.
                    if (BluetoothTools.getAdapterStatus() == 12) {
                        DeviceManageActivity.this.showAdapterTurnOnDialog();
                    }
                } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                }
            }
        };
    }

    /**
     * The only button calls startDiscovery; dismissing the dialog starts nothing.
     */
    private void showAdapterTurnOnDialog() {
        AlertDialog create = new AlertDialog.Builder(this).create();
        create.setTitle("蓝牙已经打开是否查找设备");
        create.setButton("查找", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                DeviceManageActivity.this.startDiscovery();
            }
        });
        create.show();
    }

    /**
     * Above SDK 18 this starts an LE scan whose results go through addDevice; older versions fall
     * back to classic discovery. The saved device is re-added afterwards. An LE scan still running
     * is stopped before the next one starts, and the last one in onDestroy.
     */
    private void startBleDiscovery() {
        if (Build.VERSION.SDK_INT > 18) {
            if (mLeScanCallback != null) {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);
            }
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                public void onLeScan(final BluetoothDevice bluetoothDevice, int i, byte[] bArr) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DeviceManageActivity.this.addDevice(bluetoothDevice);
                        }
                    });
                }
            };
            BluetoothAdapter.getDefaultAdapter().startLeScan(mLeScanCallback);
        } else {
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
        }
        getDefalutDevice();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread from a click, and the receiver also gets its broadcasts there, so
     * found devices cannot be added between the clear and the re-seed. After the clear, the saved
     * device becomes the first row.
     */
    private void startDiscovery() {
        Toast.makeText(this, "正在查找设备", Toast.LENGTH_SHORT).show();
        BluetoothTools.startDiscovery();
        this.mDeviceList.clear();
        getDefalutDevice();
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Created while the activity is constructed, so its messages are handled on that thread.
     * Overriding dispatchMessage means every message, whatever its what code, only redraws the
     * list.
     */
    Handler refreshHandler = new Handler() {
        public void dispatchMessage(Message message) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features have to be requested before setContentView; Android throws if content
        // was added first.
        requestWindowFeature(1);
        setContentView(R.layout.activity_setdevice_krl);
        this.lsv_bt = (ListView) findViewById(R.id.lsv_bluetooth);
        this.lsv_bt.setDrawingCacheBackgroundColor(0);
        this.lsv_bt.setScrollingCacheEnabled(false);
        this.lsv_bt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                DeviceManageActivity.this.mAdapter.setBondstatusChange(i);
            }
        });
        // setAdapter has to come before getDefalutDevice, because addDevice posts a refresh that
        // calls into mAdapter.
        setAdapter();
        setBroadcastReceiver();
        registerReceiver(this.mBluetoothReceiver, this.mFilter);
        getDefalutDevice();
        this.device_progressBar = (ProgressBar) findViewById(R.id.device_progressBar);
        AppTools.checkAPI(getWindow());
        AppTools.applyPermission(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it Android reports the
        // receiver as leaked once the activity is gone.
        unregisterReceiver(this.mBluetoothReceiver);
        if (mLeScanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Acts only for request code 1 and only when the first grant result is -1. Then a dialog that
     * cannot be cancelled offers the app's settings page or shows a reminder toast.
     */
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 1 && iArr.length > 0 && iArr[0] == -1) {
            new AlertDialog.Builder(this.mContext).setCancelable(false).setMessage("您需要为本软件添加位置和存储权限！").setTitle("提示：").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    DeviceManageActivity.this.getAppDetailSettingIntent(DeviceManageActivity.this.mContext);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ToastUtils.showToast(DeviceManageActivity.this.mContext, "请设置权限以保证软件的正常运行！");
                }
            }).create().show();
        }
    }

    /**
     * With the adapter at status 12 it searches immediately. Otherwise it asks for the adapter to
     * be turned on, and the STATE_CHANGED broadcast later shows the search dialog.
     */
    public void onSearchDeviceBtnClick(View view) {
        if (BluetoothTools.getAdapterStatus() == 12) {
            startDiscovery();
            return;
        }
        BluetoothTools.turnOnAdapter();
        Toast.makeText(this, "正在打开本地适配器", Toast.LENGTH_SHORT).show();
    }
}
