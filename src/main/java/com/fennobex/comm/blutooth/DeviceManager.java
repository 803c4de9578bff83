package com.fennobex.comm.blutooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennobex.app.RootApplication;

/**
 * Remembers the devices the user connected, by kind ("ecg" name, "ecg_addr" address, "blood"),
 * and the address and type of the last chosen Senssun scale.
 */
public class DeviceManager {
    private static final String PREFS = "bluetooth_devices";
    private static final String KEY_SS_BLE_DEVICE = "ss_ble_device";
    private static final String KEY_SS_BLE_DEVICE_TYPE = "ss_ble_device_type";

    private SharedPreferences prefs() {
        return RootApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveBluetoothDevice(String value, String key) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The saved value, or null if none is saved.
     */
    public String readBluetoothDevice(String key) {
        return prefs().getString(key, null);
    }

    public void deleteBluetoothDevice(String key) {
        prefs().edit().remove(key).apply();
    }

    public void saveSsBluetoothBLEDevice(String address) {
        prefs().edit().putString(KEY_SS_BLE_DEVICE, address).apply();
    }

    public void saveSsBluetoothBLEDeviceType(int type) {
        prefs().edit().putInt(KEY_SS_BLE_DEVICE_TYPE, type).apply();
    }
}
