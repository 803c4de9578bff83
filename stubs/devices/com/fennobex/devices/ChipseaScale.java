// Stands in for the Chipsea body-fat scale of the body-fat measurement ("…Chipsea-BLE…", found with the 天晟
// tile; DeviceControlFatActivity through WBYService / WBYManager): a Bluetooth LE scale (see GattPeripheral)
// with Generic Access 0x1800 (as AicareScale) and the Body Composition service 0x181B, which holds the
// measurement characteristic 0x2A9C (indicate) and the command characteristic 0xFFB1 (write; the scale takes
// no commands). When the phone subscribes, the user steps on and the scale indicates one 13-byte measurement:
// [0] 0x06, [1] 0x03, [2..8] date and time, [9..10] impedance in tenths of an ohm and [11..12] the weight in
// tenths of a kilogram, both low byte first. The phone works out the body composition itself.
package com.fennobex.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ChipseaScale extends GattPeripheral {
    static final UUID BODY_COMPOSITION = uuid16(0x181B);
    static final UUID MEASUREMENT = uuid16(0x2A9C);

    private final double weight;
    private final double impedance;

    /** A scale that will measure this weight (kg) and impedance (ohm). */
    public ChipseaScale(String name, String address, double weight, double impedance) {
        super(name, address);
        this.weight = weight;
        this.impedance = impedance;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Arrays.asList(AicareScale.genericAccess(name), service(BODY_COMPOSITION,
                characteristic(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_INDICATE, null),
                characteristic(uuid16(0xFFB1), BluetoothGattCharacteristic.PROPERTY_WRITE, null)));
    }

    @Override
    protected void onSubscribed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        int w = BodyComposition.x10(weight);
        int z = BodyComposition.x10(impedance);
        byte[] m = {0x06, 0x03, (byte) 0xE8, 0x07, 3, 15, 8, 30, 0, (byte) z, (byte) (z >> 8), (byte) w, (byte) (w >> 8)};
        handler.postDelayed(() -> send(gatt, BODY_COMPOSITION, MEASUREMENT, m), 1000);
    }
}
