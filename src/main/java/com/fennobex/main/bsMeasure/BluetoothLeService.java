package com.fennobex.main.bsMeasure;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fennobex.comm.blutooth.GattQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * GATT connection to the blood-glucose meter. Reports by broadcast ("com.example.bluetooth.le.*"):
 * connected, disconnected, services discovered, and ACTION_DATA_AVAILABLE for every notification
 * and read, with the bytes as two-digit hex strings ("%02X") in an ArrayList under EXTRA_DATA.
 */
public class BluetoothLeService extends Service {
    private static final String PREFIX = "com.example.bluetooth.le.";

    private final IBinder binder = new LocalBinder();
    private final GattQueue queue = new GattQueue();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager == null ? null : manager.getAdapter();
        }
        return adapter != null;
    }

    /**
     * Connects to the device with this address; the same device again reuses the connection.
     */
    public boolean connect(String deviceAddress) {
        if (adapter == null || deviceAddress == null || !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return false;
        }
        if (gatt != null && deviceAddress.equals(address)) {
            return gatt.connect();
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        address = deviceAddress;
        gatt = device.connectGatt(this, false, callback);
        queue.setGatt(gatt);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    private void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        address = null;
        queue.setGatt(null);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return gatt == null ? null : gatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        queue.read(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        queue.notify(characteristic, enabled);
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(PREFIX + action);
        intent.setPackage(getPackageName());
        if (data != null) {
            ArrayList<String> hex = new ArrayList<>();
            for (byte b : data) {
                hex.add(String.format("%02X", b & 0xFF));
            }
            intent.putStringArrayListExtra(PREFIX + "EXTRA_DATA", hex);
        }
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (gatt == null) {
                    // The device answered before connectGatt returned.
                    gatt = g;
                    queue.setGatt(g);
                }
                broadcast("ACTION_GATT_CONNECTED", null);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
            }
            queue.done();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            queue.done();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            queue.done();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
        }
    };
}
