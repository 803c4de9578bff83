// Stand-in for the Senssun BLE SDK cn.senssun.ble.sdk.BleScan: a timed Bluetooth LE scan that
// reports each found device as a BleDevice.
package cn.senssun.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BleScan {

    public interface OnScanListening {
        void OnListening(BleDevice bleDevice);
    }

    public interface OnScanFinish {
        void OnListening();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    private OnScanListening mOnScanListening;
    private OnScanFinish mOnScanFinish;

    private final BluetoothAdapter.LeScanCallback mCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnScanListening != null) {
                        mOnScanListening.OnListening(new BleDevice(device, rssi, typeOf(device.getName())));
                    }
                }
            });
        }
    };

    private final Runnable mStop = new Runnable() {
        @Override
        public void run() {
            scanLeStopDevice();
        }
    };

    public void Create(Context context) {
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void setOnScanListening(OnScanListening listener) {
        mOnScanListening = listener;
    }

    public void setOnScanFinish(OnScanFinish listener) {
        mOnScanFinish = listener;
    }

    /** Scans for the given number of milliseconds. */
    @SuppressWarnings("deprecation")
    public void ScanLeStartDevice(int period) {
        if (mAdapter == null) {
            return;
        }
        mHandler.removeCallbacks(mStop);
        mHandler.postDelayed(mStop, period);
        mAdapter.startLeScan(mCallback);
    }

    @SuppressWarnings("deprecation")
    public void scanLeStopDevice() {
        mHandler.removeCallbacks(mStop);
        if (mAdapter == null) {
            return;
        }
        mAdapter.stopLeScan(mCallback);
        if (mOnScanFinish != null) {
            mOnScanFinish.OnListening();
        }
    }

    private static int typeOf(String name) {
        String upper = name == null ? "" : name.toUpperCase();
        if (upper.contains("FAT") || upper.contains("BODY")) {
            return 2;
        }
        return upper.contains("SENSSUN") ? 1 : 0;
    }
}
