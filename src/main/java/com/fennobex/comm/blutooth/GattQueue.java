package com.fennobex.comm.blutooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Runs the GATT reads, writes and notification switches of one connection one after the other:
 * a device takes one request at a time, so each waits for the callback of the one before
 * (call done() from onCharacteristicRead, onCharacteristicWrite and onDescriptorWrite).
 */
public class GattQueue {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int READ = 0;
    private static final int WRITE = 1;
    private static final int NOTIFY_ON = 2;
    private static final int NOTIFY_OFF = 3;

    private final LinkedList<Object[]> pending = new LinkedList<>();
    private BluetoothGatt gatt;
    private boolean busy;

    public synchronized void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
        pending.clear();
        busy = false;
    }

    public void read(BluetoothGattCharacteristic characteristic) {
        add(READ, characteristic, null);
    }

    /**
     * Writes the value the characteristic holds now.
     */
    public void write(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        add(WRITE, characteristic, value == null ? null : value.clone());
    }

    /**
     * Switches notifications (or indications, if the characteristic only indicates) on or off,
     * on the phone and in the device's client configuration descriptor.
     */
    public void notify(BluetoothGattCharacteristic characteristic, boolean enable) {
        add(enable ? NOTIFY_ON : NOTIFY_OFF, characteristic, null);
    }

    public synchronized void done() {
        busy = false;
        next();
    }

    private synchronized void add(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (characteristic == null) {
            return;
        }
        pending.add(new Object[]{type, characteristic, value});
        next();
    }

    private synchronized void next() {
        while (!busy && gatt != null && !pending.isEmpty()) {
            Object[] op = pending.poll();
            busy = true;
            if (!start((Integer) op[0], (BluetoothGattCharacteristic) op[1], (byte[]) op[2])) {
                busy = false;
            }
        }
    }

    private boolean start(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (type == READ) {
            return gatt.readCharacteristic(characteristic);
        }
        if (type == WRITE) {
            characteristic.setValue(value);
            return gatt.writeCharacteristic(characteristic);
        }
        boolean enable = type == NOTIFY_ON;
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            return false;
        }
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
