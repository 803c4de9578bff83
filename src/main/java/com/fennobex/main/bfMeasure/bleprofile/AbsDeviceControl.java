package com.fennobex.main.bfMeasure.bleprofile;

import android.bluetooth.BluetoothDevice;

/**
 * The commands of one kind of device, sent through a BLEService.
 */
public abstract class AbsDeviceControl {
    protected BLEService bleService;

    public AbsDeviceControl(BLEService bleService) {
        this.bleService = bleService;
    }

    public void connectDevice(BluetoothDevice device) {
        bleService.connect(device);
    }
}
