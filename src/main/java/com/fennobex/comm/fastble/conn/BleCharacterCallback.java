package com.fennobex.comm.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.fennobex.comm.fastble.exception.BleException;

/**
 * Receives each notification of a characteristic subscribed with BleManager.notify.
 */
public abstract class BleCharacterCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);
}
