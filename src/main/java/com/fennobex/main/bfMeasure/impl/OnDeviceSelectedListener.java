package com.fennobex.main.bfMeasure.impl;

import android.bluetooth.BluetoothDevice;

/**
 * Told which scale was chosen to connect to.
 */
public interface OnDeviceSelectedListener {

    void onDeviceSelected(BluetoothDevice device, String name);

    void onDialogCanceled();
}
