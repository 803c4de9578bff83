// Part of the device stand-ins: what the Bluetooth LE measuring devices (GlucoseMeter, the body-fat scales,
// LipidMeter) have in common on Robolectric's Bluetooth shadows. While switched on and not connected, a device
// advertises to every running LE scan about every 100 ms (its advertising data, then its scan response);
// it accepts GATT connections with its GATT table and reports the link up; it sees what the phone writes
// to it and which characteristics the phone subscribes to through their descriptor 0x2902, and it notifies.
// It runs on the main looper.
package com.fennobex.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class GattPeripheral {
    static final UUID CCCD = uuid16(0x2902);

    public final String name;
    public final String address;
    protected final BluetoothDevice device;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final List<BluetoothGatt> links = new ArrayList<>();
    private boolean on;

    protected GattPeripheral(String name, String address) {
        this.name = name;
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Switched on: advertises and accepts connections. */
    public GattPeripheral start() {
        if (!on) {
            on = true;
            handler.post(advertise);
        }
        return this;
    }

    /** Switched off: silent, and every link dropped. */
    public void stop() {
        on = false;
        handler.removeCallbacks(advertise);
        for (BluetoothGatt gatt : new ArrayList<>(links)) {
            shadowOf(gatt).notifyDisconnection(address);
        }
        links.clear();
    }

    /** The GATT table, made anew for each connection. */
    protected abstract List<BluetoothGattService> services();

    /** Advertising data followed by the scan response: flags and the complete local name. */
    protected byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] ad = new byte[5 + n.length];
        ad[0] = 2;
        ad[1] = 0x01;
        ad[2] = 0x06;
        ad[3] = (byte) (n.length + 1);
        ad[4] = 0x09;
        System.arraycopy(n, 0, ad, 5, n.length);
        return ad;
    }

    /** Whether the device takes this connection (and reports it up); by default every one. */
    protected boolean answers(BluetoothGatt gatt) {
        return true;
    }

    /** The phone wrote this value to the characteristic. */
    protected void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    /** The phone switched on notifications or indications of the characteristic. */
    protected void onSubscribed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    /** Notifies (or indicates) the value of the characteristic over the link, if the phone subscribed to it. */
    protected void send(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] value) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService s = gatt.getService(service);
        if (!shadow.isConnected() || s == null) {
            return;
        }
        BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
        BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
        if (cccd != null && (cccd.getValue() == null
                || Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))) {
            return;
        }
        c.setValue(value);
        shadow.getGattCallback().onCharacteristicChanged(gatt, c);
    }

    protected boolean connected() {
        for (BluetoothGatt gatt : links) {
            if (shadowOf(gatt).isConnected()) {
                return true;
            }
        }
        return false;
    }

    static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    /** A characteristic with these properties; one that notifies or indicates has its descriptor 0x2902. */
    static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        return c;
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!connected()) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, advertisement());
                }
            }
            if (on) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /** A phone connects: the device offers its GATT table and, when it answers, reports the link up. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService s : services()) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        shadow.setGattCallback(new Relay(shadow.getGattCallback()));
        links.add(gatt);
        if (answers(gatt)) {
            handler.postDelayed(() -> {
                if (on && !shadow.isClosed()) {
                    shadow.notifyConnection(address);
                }
            }, 50);
        }
    }

    /** Hands every event on to the phone's callback and lets the device react to writes after it. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            handler.post(() -> onWrite(gatt, characteristic, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            boolean subscribed = CCCD.equals(descriptor.getUuid()) && descriptor.getValue() != null
                    && !Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(gatt, descriptor, status);
            if (subscribed) {
                handler.post(() -> onSubscribed(gatt, descriptor.getCharacteristic()));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }
    }
}
