// Stands in for the EQi weighing scale of the weight measurement (the 闻康 tile; DeviceControlFatActivity's
// "wenkang" scan): a Bluetooth LE scale that never takes a connection and only advertises, about every 100 ms,
// its name "EQi…" and its weight in a manufacturer-specific structure: in the advertising data as a phone
// reads it, [13..14] the weight in tenths of a kilogram, high byte first, and [17] 0xAA once the weight is
// stable (0x00 while it settles). Someone steps on it with start(); setWeight is the next person's weight.
package com.fennobex.devices;

import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;

public class EqiScale extends GattPeripheral {
    private double weight;
    private int shown;

    /** A scale that will weigh this weight (kg). */
    public EqiScale(String name, String address, double weight) {
        super(name, address);
        this.weight = weight;
    }

    /** The next weighing: this weight (kg) settles again. */
    public void setWeight(double weight) {
        this.weight = weight;
        shown = 0;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.emptyList();
    }

    /** Flags, then a manufacturer-specific structure: company id, device id, weight, impedance, state. */
    @Override
    protected byte[] advertisement() {
        shown++;
        int w = BodyComposition.x10(shown < 5 ? weight * shown / 5 : weight);
        return new byte[]{2, 0x01, 0x06, 16, (byte) 0xFF, (byte) 0xC0, 0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66,
                (byte) (w >> 8), (byte) w, 0, 0, (byte) (shown < 5 ? 0x00 : 0xAA), 0, 0};
    }
}
