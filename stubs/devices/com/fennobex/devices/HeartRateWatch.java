// Stands in for the heart-rate watch the sport and quiet heart-rate screens connect to (a Huawei/Honor
// sports watch with heart-rate broadcast on): a Bluetooth LE peripheral on Robolectric's Bluetooth shadows.
// It advertises its name to every running LE scan, accepts GATT connections (again after a disconnect, by
// address), offers the standard Heart Rate service 0x180D with the Heart Rate Measurement characteristic
// 0x2A37 and, once notifications are switched on through its descriptor, notifies [flags 0x00, bpm] about
// once a second with the bpm given to it. It runs on the main looper.
package com.fennobex.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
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

public class HeartRateWatch {
    public static final UUID HR_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HR_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGatt> links = new ArrayList<>();
    private volatile int bpm;
    private boolean on;
    private int sent;

    public HeartRateWatch(String name, String address, int bpm) {
        this.name = name;
        this.address = address;
        this.bpm = bpm;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Puts the watch on the wrist with heart-rate broadcast on: it advertises and notifies. */
    public HeartRateWatch start() {
        if (!on) {
            on = true;
            handler.post(tick);
        }
        return this;
    }

    /** Broadcast off: no advertising, no notifications, every link dropped. */
    public void stop() {
        on = false;
        handler.removeCallbacks(tick);
        for (BluetoothGatt gatt : new ArrayList<>(links)) {
            shadowOf(gatt).notifyDisconnection(address);
        }
        links.clear();
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    /** Notifications sent so far. */
    public int sent() {
        return sent;
    }

    /** Links the app holds open now. */
    public int links() {
        int n = 0;
        for (BluetoothGatt gatt : links) {
            n += shadowOf(gatt).isClosed() ? 0 : 1;
        }
        return n;
    }

    /** A phone connects: the watch answers with its GATT table and reports the link up. */
    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(HR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(HR_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        hr.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(hr);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(hr);
        links.add(gatt);
        handler.post(() -> {
            if (on && !shadow.isClosed()) {
                shadow.notifyConnection(address);
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, advertisement());
            }
            for (BluetoothGatt gatt : new ArrayList<>(links)) {
                ShadowBluetoothGatt shadow = shadowOf(gatt);
                if (shadow.isClosed()) {
                    links.remove(gatt);
                    continue;
                }
                BluetoothGattService service = gatt.getService(HR_SERVICE);
                BluetoothGattCharacteristic hr = service == null ? null : service.getCharacteristic(HR_MEASUREMENT);
                if (shadow.isConnected() && hr != null
                        && Arrays.equals(hr.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    hr.setValue(new byte[]{0x00, (byte) bpm});
                    sent++;
                    shadow.getGattCallback().onCharacteristicChanged(gatt, hr);
                }
            }
            if (on) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Flags, complete local name and the Heart Rate service UUID, as the watch advertises them. */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] ad = new byte[3 + 2 + n.length + 4];
        int i = 0;
        ad[i++] = 2;
        ad[i++] = 0x01;
        ad[i++] = 0x06;
        ad[i++] = (byte) (n.length + 1);
        ad[i++] = 0x09;
        System.arraycopy(n, 0, ad, i, n.length);
        i += n.length;
        ad[i++] = 3;
        ad[i++] = 0x03;
        ad[i++] = 0x0d;
        ad[i] = 0x18;
        return ad;
    }
}
