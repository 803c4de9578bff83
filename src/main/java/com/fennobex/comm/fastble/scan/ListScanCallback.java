package com.fennobex.comm.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * An LE scan of a fixed length. Each device is reported once when first seen, and all of them
 * together when the scan times out.
 */
public abstract class ListScanCallback implements BluetoothAdapter.LeScanCallback {
    private final long timeoutMillis;
    private final List<BluetoothDevice> deviceList = new ArrayList<>();

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract void onScanStart();

    public abstract void onDeviceFound(BluetoothDevice device);

    public abstract void onDeviceFound(BluetoothDevice[] devices);

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        synchronized (deviceList) {
            if (deviceList.contains(device)) {
                return;
            }
            deviceList.add(device);
        }
        onDeviceFound(device);
    }

    /**
     * Called on the main thread when the scan has run its time.
     */
    public void onScanTimeout() {
        synchronized (deviceList) {
            onDeviceFound(deviceList.toArray(new BluetoothDevice[0]));
        }
    }
}
