/*
 * Static helpers on the default Bluetooth adapter that report its state, switch it on, restart
 * device discovery and start bonding. Every method but createBond returns quietly when the device
 * has no adapter.
 */
package com.fennobex.comm.blutooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Classic Bluetooth helpers on the default adapter.
 */
public class BluetoothTools {

    /**
     * The adapter state (BluetoothAdapter.STATE_ON is 12), or STATE_OFF without an adapter.
     */
    public static int getAdapterStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    public static void turnOnAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            // The result of enable() is ignored; the adapter turns on asynchronously.
            adapter.enable();
        }
    }

    public static void startDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // A running discovery is cancelled first, so startDiscovery begins a fresh scan.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        }
    }

    public static void createBond(BluetoothDevice device) {
        device.createBond();
    }
}
