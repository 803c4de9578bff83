/*
 * A bound service that holds at most one GATT connection at a time. Reads, writes and notification
 * changes go through a GattQueue. The GATT callbacks call queue.done() after each read, write or
 * descriptor write, to tell the queue that operation finished. Connection changes, service
 * discovery and values read or notified are reported as app-local broadcasts.
 */
package com.fennobex.main.bfMeasure.bleprofile;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fennobex.comm.blutooth.GattQueue;

import java.util.UUID;

/**
 * GATT connection to a "Xun" scale for WeightControl. Reports by broadcast
 * ("com.example.bluetooth.le.*", bytes under EXTRA_DATA): connected, disconnected, services
 * discovered, ACTION_SYSTEMID with the System ID read from 0x2A23, ACTION_WEIGHT_DATA with each
 * notification of 0xFFE1, and ACTION_DATA_AVAILABLE for any other read or notification.
 */
public class BLEService extends Service {
    private static final String PREFIX = "com.example.bluetooth.le.";
    private static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";
    private static final UUID SYSTEM_ID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
    private static final UUID WEIGHT_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new MyBinder();
    private final GattQueue queue = new GattQueue();
    private BluetoothGatt gatt;

    public class MyBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the connection as soon as a client unbinds. Returning the superclass result means
        // no onRebind later.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    public boolean connect(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // Drops any earlier connection first, so two connections never feed the same callback.
        close();
        // autoConnect false means one direct connection attempt. The result is null or false if
        // connectGatt gives no handle.
        gatt = device.connectGatt(this, false, callback);
        queue.setGatt(gatt);
        return gatt != null;
    }

    private void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Detaches the queue so later requests do not go to a closed connection.
        queue.setGatt(null);
    }

    public BluetoothGattService getGattService(String uuid) {
        // Null before connect. BluetoothGatt.getService also returns null when the service has not
        // been discovered or does not exist.
        return gatt == null ? null : gatt.getService(UUID.fromString(uuid));
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        queue.read(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        queue.write(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        queue.notify(characteristic, enabled);
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(PREFIX + action);
        // Limited to this app's own receivers. When data is null the intent carries no extra.
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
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
                // Discovery starts on each connect. Its success is reported only through
                // onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The connection is not closed here. It stays open until the next connect, an
                // unbind or onDestroy.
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
                broadcast(SYSTEM_ID.equals(characteristic.getUuid()) ? "ACTION_SYSTEMID" : "ACTION_DATA_AVAILABLE",
                        characteristic.getValue());
            }
            // Called even when the read failed, so a failed read still marks the queued operation
            // as finished.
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
            // Notifications arrive unrequested, so they are not queue operations and do not call
            // queue.done().
            broadcast(WEIGHT_DATA.equals(characteristic.getUuid()) ? "ACTION_WEIGHT_DATA" : "ACTION_DATA_AVAILABLE",
                    characteristic.getValue());
        }
    };
}
