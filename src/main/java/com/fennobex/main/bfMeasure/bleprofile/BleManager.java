package com.fennobex.main.bfMeasure.bleprofile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * The GATT connection to one scale; reports to callbacks of type E.
 */
public interface BleManager<E> {

    void connect(Context context, BluetoothDevice device);

    void disconnect();

    void setGattCallbacks(E callbacks);

    void closeBluetoothGatt();
}
