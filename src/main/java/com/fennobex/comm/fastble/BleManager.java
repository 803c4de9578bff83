/*
 * Keeps at most one LE scan and one GATT connection at a time on top of the platform Bluetooth
 * API. scanDevice and scanNameAndConnect start a scan through startScan, and a delayed task on the
 * main thread ends the scan only if the same callback is still the active scan. connectDevice
 * closes any earlier connection and routes every GATT event through coreGattCallback. That
 * callback passes events to the caller only for the current connection and keeps a three-state
 * connectionState. notify subscribes a characteristic under its UUID, and every notification also
 * stamps the time that isCharacterNoChange reads.
 */
package com.fennobex.comm.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennobex.comm.fastble.conn.BleCharacterCallback;
import com.fennobex.comm.fastble.conn.BleGattCallback;
import com.fennobex.comm.fastble.exception.BleException;
import com.fennobex.comm.fastble.scan.ListScanCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Scans for, connects to and subscribes to one Bluetooth LE device at a time.
 */
public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * Descriptor that notify writes to switch notifications on at the device itself.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** A notification within this time counts as data still flowing. */
    private static final long CHARACTER_TIMEOUT = 10000;

    /**
     * connectDevice moves the state to CONNECTING, a successful state event moves it to CONNECTED,
     * and closing, a disconnect or a failure moves it back to DISCONNECTED.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Scan timeouts and the connect after a name match run on this handler, so the scanCallback
     * checks in them all happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by characteristic UUID string and locked on itself at every access, since GATT events
     * can arrive on a thread other than the caller's.
     */
    private final Map<String, BleCharacterCallback> characterCallbacks = new HashMap<>();
    /**
     * Non-null only while a scan started by startScan runs; it also serves as the token that the
     * timeouts compare against.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    /**
     * volatile because GATT callback threads write these and callers read them.
     */
    private volatile int connectionState = STATE_DISCONNECTED;
    private volatile long lastCharacterTime;

    public BleManager(Context context) {
        // Holds the application context when there is one, so the manager doesn't keep an activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isInScanning() {
        return scanCallback != null;
    }

    public void scanDevice(final ListScanCallback callback) {
        // startScan fails when there is no adapter, a scan is already running or startLeScan
        // fails; then none of the callback's methods is called.
        if (!startScan(callback)) {
            return;
        }
        callback.onScanStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If this scan was stopped or replaced before the delay ran out, scanCallback no
                // longer equals this callback and the timer does nothing.
                if (scanCallback == callback) {
                    stopScan();
                    callback.onScanTimeout();
                }
            }
        }, callback.getTimeoutMillis());
    }

    /**
     * Scans until a device with exactly this name is seen and connects to it; after timeoutMillis
     * without one, onNotFoundDevice is called.
     */
    public void scanNameAndConnect(final String deviceName, long timeoutMillis, final boolean autoConnect,
                                   final BleGattCallback callback) {
        // onLeScan can report the device several times before the scan stops. Posting to the
        // handler and checking scanCallback == self lets only the first match connect, because
        // stopScan clears scanCallback.
        final BluetoothAdapter.LeScanCallback nameCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                // The name must match exactly and with the same case; a device without a name
                // never matches.
                if (device == null || !deviceName.equals(device.getName())) {
                    return;
                }
                final BluetoothAdapter.LeScanCallback self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanCallback == self) {
                            stopScan();
                            connectDevice(device, autoConnect, callback);
                        }
                    }
                });
            }
        };
        // When the scan can't start, the caller hears onNotFoundDevice at once rather than after
        // the timeout.
        if (!startScan(nameCallback)) {
            callback.onNotFoundDevice();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == nameCallback) {
                    stopScan();
                    callback.onNotFoundDevice();
                }
            }
        }, timeoutMillis);
    }

    private boolean startScan(BluetoothAdapter.LeScanCallback callback) {
        // A second scan is refused rather than replacing the one that is running.
        if (adapter == null || scanCallback != null) {
            return false;
        }
        // Set before startLeScan and reset if it fails, so isInScanning and the timeout checks
        // match whether a scan is really running.
        scanCallback = callback;
        if (!adapter.startLeScan(callback)) {
            scanCallback = null;
            return false;
        }
        return true;
    }

    private void stopScan() {
        if (scanCallback != null) {
            adapter.stopLeScan(scanCallback);
            scanCallback = null;
        }
    }

    public void connectDevice(BluetoothDevice device, boolean autoConnect, BleGattCallback callback) {
        if (device == null) {
            callback.onNotFoundDevice();
            return;
        }
        // Closing first clears the old fields, so current() ignores events from the previous
        // connection.
        closeBluetoothGatt();
        gattCallback = callback;
        connectionState = STATE_CONNECTING;
        gatt = device.connectGatt(context, autoConnect, coreGattCallback);
        // A null result means the platform couldn't start connecting; the state is rolled back
        // before the caller is told.
        if (gatt == null) {
            connectionState = STATE_DISCONNECTED;
            callback.onConnectFailure(new BleException(BleException.ERROR_CODE_OTHER, "connectGatt failed"));
        }
    }

    public void closeBluetoothGatt() {
        // The fields are cleared before disconnect and close. Any event the old connection still
        // sends then finds gatt and gattCallback both null, and current() drops it.
        BluetoothGatt old = gatt;
        gatt = null;
        gattCallback = null;
        connectionState = STATE_DISCONNECTED;
        synchronized (characterCallbacks) {
            // Subscriptions belong to the connection, so after a reconnect notify must be called
            // again.
            characterCallbacks.clear();
        }
        if (old != null) {
            old.disconnect();
            old.close();
        }
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public boolean isConnectingOrConnected() {
        return connectionState != STATE_DISCONNECTED;
    }

    /**
     * True while the subscribed characteristic keeps sending: a notification has arrived within
     * the last 10 s.
     */
    public boolean isCharacterNoChange() {
        // lastCharacterTime starts at 0, so this is false until the first notification; a last
        // notification at t gives true at t+9999 ms and false at t+10000 ms.
        return System.currentTimeMillis() - lastCharacterTime < CHARACTER_TIMEOUT;
    }

    /**
     * Turns on notifications of the characteristic (also at the device, through its client
     * configuration descriptor) and hands each notification to the callback.
     */
    public boolean notify(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        // gatt is read once into a local, so a concurrent close can't null it between the lookups.
        BluetoothGatt current = gatt;
        BluetoothGattService service = current == null ? null : current.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(UUID.fromString(characteristicUuid));
        // Not connected, a missing service or characteristic, or a refused local subscription all
        // report through onFailure and return false.
        if (characteristic == null || !current.setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new BleException(BleException.ERROR_CODE_GATT, "characteristic not available"));
            return false;
        }
        synchronized (characterCallbacks) {
            // The callback is stored before the descriptor write, so notifications that follow the
            // write find it; a second notify for the same UUID replaces the first callback.
            characterCallbacks.put(characteristic.getUuid().toString(), callback);
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // Without the descriptor only the local subscription is made, and notify reports success.
        if (descriptor == null) {
            return true;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The return value only says whether the write was queued; its outcome arrives later as a
        // GATT event that coreGattCallback does not forward.
        return current.writeDescriptor(descriptor);
    }

    public void handleException(BleException exception) {
        Log.e(TAG, String.valueOf(exception));
    }

    /**
     * The caller's callback if g is the current connection. The device may answer before
     * connectGatt has returned, so a first event also sets the connection.
     */
    private BleGattCallback current(BluetoothGatt g) {
        // connectDevice sets gattCallback before connectGatt returns. If an event arrives in that
        // gap, gatt is still null while gattCallback isn't, so g is taken as the current
        // connection. After closeBluetoothGatt both are null, and late events stay ignored.
        if (gatt == null && gattCallback != null) {
            gatt = g;
        }
        return g == gatt ? gattCallback : null;
    }

    /**
     * The three BleGattCallback methods are empty here because this object only receives platform
     * GATT events and passes them on to the caller's callback.
     */
    private final BleGattCallback coreGattCallback = new BleGattCallback() {
        @Override
        public void onNotFoundDevice() {
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onConnectFailure(BleException exception) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BleGattCallback callback = current(g);
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                callback.onConnectSuccess(g, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                boolean wasConnecting = connectionState == STATE_CONNECTING;
                connectionState = STATE_DISCONNECTED;
                if (wasConnecting) {
                    callback.onConnectFailure(new BleException(BleException.ERROR_CODE_GATT,
                            "connection failed, status " + status));
                }
            }
            // The raw event is forwarded after the derived callback in every case, including
            // states such as connecting that change nothing here.
            callback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BleGattCallback callback = current(g);
            if (callback != null) {
                callback.onServicesDiscovered(g, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The time is stamped even for characteristics that have no callback registered.
            lastCharacterTime = System.currentTimeMillis();
            BleCharacterCallback callback;
            synchronized (characterCallbacks) {
                callback = characterCallbacks.get(characteristic.getUuid().toString());
            }
            if (callback != null) {
                callback.onSuccess(characteristic);
            }
        }
    };
}
