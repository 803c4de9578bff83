/*
 * A service that is both started and bound, and that takes the device address from the intent. The
 * subclass supplies the BleManager, and this service registers itself as that manager's callbacks.
 * Connection, bond and error events come back through the WBYManagerCallbacks methods, which
 * update mConnected and mDeviceAddress and broadcast them to this app only. mDeviceAddress is what
 * lets a repeated start or bind for the same scale skip reconnecting.
 */
package com.fennobex.main.bfMeasure.bleprofile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fennobex.main.bfMeasure.wby.WBYManagerCallbacks;

/**
 * A started and bound service that keeps the connection to the scale whose address comes with
 * the start intent ("com.icare.itmp.EXTRA_DEVICE_ADDRESS"), and broadcasts its connection state,
 * bond state and errors as "com.icare.itmp.BROADCAST_*".
 */
public abstract class BleProfileService extends Service implements WBYManagerCallbacks {
    private static final String PREFIX = "com.icare.itmp.";

    private BleManager<WBYManagerCallbacks> mBleManager;
    private String mDeviceAddress;
    private boolean mConnected;

    public class LocalBinder extends Binder {

        public final void disconnect() {
            if (mConnected) {
                // When connected, the service only asks the manager to disconnect. The state is
                // cleared only when onDeviceDisconnected is called back.
                mBleManager.disconnect();
            } else {
                mBleManager.closeBluetoothGatt();
                // When not connected there is no disconnect to wait for. The service closes the
                // connection and runs the disconnect handling itself, so the address is cleared
                // and state 0 is broadcast.
                onDeviceDisconnected();
            }
        }

        public boolean isConnected() {
            return mConnected;
        }
    }

    protected abstract BleManager<WBYManagerCallbacks> createBleManager();

    protected abstract LocalBinder createLocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mBleManager = createBleManager();
        // Registered before any start or bind can call connect, so no callback is missed.
        mBleManager.setGattCallbacks(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!connect(intent)) {
            // With no address or no Bluetooth adapter, this start is stopped and is not
            // redelivered.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // If the process is killed, the system restarts the service with the same intent, and
        // connect runs again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Connects to the scale whose address the intent carries, unless it is the one already
     * connected; false without an address or Bluetooth.
     */
    private boolean connect(Intent intent) {
        String address = intent == null ? null : intent.getStringExtra(PREFIX + "EXTRA_DEVICE_ADDRESS");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null) {
            return false;
        }
        // A start and a bind with the same intent connect only once: the second call finds the
        // address equal and does nothing.
        if (!address.equals(mDeviceAddress)) {
            // Stored before connecting. onDeviceDisconnected clears it, so a later intent for the
            // same scale connects again.
            mDeviceAddress = address;
            BluetoothDevice device = adapter.getRemoteDevice(address);
            mBleManager.connect(this, device);
        }
        return true;
    }

    /**
     * The activity starts and binds with the same intent, so either one connects.
     */
    @Override
    public IBinder onBind(Intent intent) {
        connect(intent);
        // A new binder is made on each bind.
        return createLocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Lets the activity bind again (onRebind) while the service keeps running.
        return true;
    }

    @Override
    public void onDestroy() {
        mBleManager.closeBluetoothGatt();
        super.onDestroy();
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public boolean isConnected2() {
        return mConnected;
    }

    @Override
    public void onDeviceConnected() {
        mConnected = true;
        // The connection state is 1 for connected and 0 for disconnected.
        broadcastConnectionState(1);
    }

    @Override
    public void onDeviceDisconnected() {
        mConnected = false;
        mBleManager.closeBluetoothGatt();
        // Cleared so that the next intent for any address, including this one, starts a new
        // connection.
        mDeviceAddress = null;
        broadcastConnectionState(0);
    }

    @Override
    public void onError(String message, int errorCode) {
        Intent intent = broadcastIntent("BROADCAST_ERROR");
        intent.putExtra(PREFIX + "EXTRA_ERROR_MESSAGE", message);
        intent.putExtra(PREFIX + "EXTRA_ERROR_CODE", errorCode);
        sendBroadcast(intent);
    }

    @Override
    public void onBonded() {
        // The bond state uses the BluetoothDevice constants, here BOND_BONDED. onBondingRequired
        // sends BOND_BONDING.
        broadcastBondState(BluetoothDevice.BOND_BONDED);
    }

    @Override
    public void onBondingRequired() {
        broadcastBondState(BluetoothDevice.BOND_BONDING);
    }

    private void broadcastConnectionState(int state) {
        Intent intent = broadcastIntent("BROADCAST_CONNECTION_STATE");
        intent.putExtra(PREFIX + "EXTRA_CONNECTION_STATE", state);
        sendBroadcast(intent);
    }

    private void broadcastBondState(int state) {
        Intent intent = broadcastIntent("BROADCAST_BOND_STATE");
        intent.putExtra(PREFIX + "EXTRA_BOND_STATE", state);
        sendBroadcast(intent);
    }

    private Intent broadcastIntent(String action) {
        Intent intent = new Intent(PREFIX + action);
        // Every broadcast from this service goes only to this app's receivers.
        intent.setPackage(getPackageName());
        return intent;
    }
}
