/*
 * Connects to the watch address stored under "ecg_addr", discovers services once connected, and
 * then subscribes to HR_MEASUREMENT. Each notification of at least two bytes goes to
 * EcgDataMamager with a running packet index. The static monitoring flag ties these steps
 * together: connect sets it, while reqStopConnect, a device that is not found and a failed connect
 * clear it. A disconnect while it is still set schedules an auto-connect on the main thread.
 * HeartBluetoothInfo.device_connected becomes 1 on each accepted packet and 0 on disconnect or
 * stop.
 */
package com.fennobex.comm.blutooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennobex.comm.ecgdata.EcgDataMamager;
import com.fennobex.comm.fastble.BleManager;
import com.fennobex.comm.fastble.conn.BleCharacterCallback;
import com.fennobex.comm.fastble.conn.BleGattCallback;
import com.fennobex.comm.fastble.exception.BleException;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;

/**
 * The BLE link to the heart-rate watch saved under "ecg_addr": connects, subscribes to the
 * standard Heart Rate Measurement characteristic and hands every notification to
 * EcgDataMamager. A link lost while monitoring is connected again.
 */
public class BluetoothThreadBle {
    /**
     * These are the Heart Rate service (0x180D) and the Heart Rate Measurement characteristic
     * (0x2A37) in the Bluetooth base UUID.
     */
    public static final String HR_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    public static final String HR_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

    /** True from a connect request until the link is given up. */
    static volatile boolean monitoring;

    private final BleManager bleManager;
    /**
     * The reconnect is posted to the main thread rather than called inside the state-change
     * callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Nothing here resets this count, so indexes keep rising across reconnects for the life of
     * this object.
     */
    private int packetIndex;

    public BluetoothThreadBle(Context context) {
        bleManager = new BleManager(context);
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    public void connectDevice() {
        connect(false);
    }

    private void connect(boolean autoConnect) {
        String address = new DeviceManager().readBluetoothDevice("ecg_addr");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, no saved address, or an address not in the upper-case
        // "XX:XX:XX:XX:XX:XX" form, nothing happens and monitoring keeps its previous value.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        monitoring = true;
        // connectDevice passes autoConnect false for a direct first attempt. A reconnect passes
        // true, so the stack waits for the watch to reappear.
        bleManager.connectDevice(adapter.getRemoteDevice(address), autoConnect, gattCallback);
    }

    public void reqStopConnect() {
        // The flag is cleared before closing, so a disconnect reported during the close does not
        // schedule a reconnect.
        monitoring = false;
        bleManager.closeBluetoothGatt();
        HeartBluetoothInfo.device_connected = 0;
    }

    public boolean startNotify(String serviceUuid, String characteristicUuid) {
        return bleManager.notify(serviceUuid, characteristicUuid, characterCallback);
    }

    private final BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onNotFoundDevice() {
            monitoring = false;
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            startNotify(HR_SERVICE, HR_MEASUREMENT);
        }

        @Override
        public void onConnectFailure(BleException exception) {
            monitoring = false;
            bleManager.handleException(exception);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only disconnects are handled; connecting and connected states return here.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            HeartBluetoothInfo.device_connected = 0;
            if (monitoring) {
                // Waits for the watch to come back in range.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again when the runnable runs, because reqStopConnect
                        // may have been called between the post and the run.
                        if (monitoring) {
                            connect(true);
                        }
                    }
                });
            }
        }
    };

    private final BleCharacterCallback characterCallback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // A Heart Rate Measurement value holds a flags byte plus at least one heart-rate byte,
            // so shorter values are dropped without marking the device connected.
            if (value == null || value.length < 2) {
                return;
            }
            HeartBluetoothInfo.device_connected = 1;
            // This is a post-increment: the first packet gets index 0, the next gets 1, and so on.
            EcgDataMamager.getInstance().putData(value, packetIndex++);
        }

        @Override
        public void onFailure(BleException exception) {
            bleManager.handleException(exception);
        }
    };
}
