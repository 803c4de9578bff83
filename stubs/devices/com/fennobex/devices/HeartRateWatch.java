// Stands in for the heart-rate watch of the sport and quiet heart-rate screens (a Huawei/Honor sports watch with
// heart-rate broadcast on): a Bluetooth LE peripheral (see GattPeripheral) that advertises its name, takes
// connections again after a disconnect (the app reconnects by address), offers the standard Heart Rate service
// 0x180D with the Heart Rate Measurement characteristic 0x2A37 and, while the phone is subscribed, notifies
// [flags 0x00, bpm] about once a second with the bpm given to it.
package com.fennobex.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HeartRateWatch extends GattPeripheral {
    static final UUID HEART_RATE = uuid16(0x180D);
    static final UUID MEASUREMENT = uuid16(0x2A37);

    private volatile int bpm;

    public HeartRateWatch(String name, String address, int bpm) {
        super(name, address);
        this.bpm = bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    @Override
    public HeartRateWatch start() {
        super.start();
        handler.removeCallbacks(beat);
        handler.post(beat);
        return this;
    }

    @Override
    public void stop() {
        handler.removeCallbacks(beat);
        super.stop();
    }

    /** Links the phone holds open now. */
    public int links() {
        int n = 0;
        for (BluetoothGatt gatt : links) {
            n += shadowOf(gatt).isClosed() ? 0 : 1;
        }
        return n;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service(HEART_RATE,
                characteristic(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null)));
    }

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            for (BluetoothGatt gatt : new ArrayList<>(links)) {
                if (shadowOf(gatt).isClosed()) {
                    links.remove(gatt);
                } else {
                    send(gatt, HEART_RATE, MEASUREMENT, new byte[]{0x00, (byte) bpm});
                }
            }
            handler.postDelayed(this, 1000);
        }
    };
}
