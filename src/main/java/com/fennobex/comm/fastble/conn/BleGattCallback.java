package com.fennobex.comm.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.fennobex.comm.fastble.exception.BleException;

/**
 * Connection callback of BleManager. The GATT events (services discovered, connection state)
 * arrive through the BluetoothGattCallback methods.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onNotFoundDevice();

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);
}
