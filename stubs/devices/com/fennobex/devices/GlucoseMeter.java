// Stands in for the blood-glucose meter of the blood-sugar measurement (BloodTestBleActivity, through
// main.bsMeasure.BluetoothLeService): a Bluetooth LE meter advertising a name starting with "Glucose" (see
// GattPeripheral), with the Glucose service 0x1808 (Glucose Measurement 0x2A18, notify) and Device Information
// 0x180A (Serial Number String 0x2A25, 14 bytes, readable). When the phone subscribes to 0x2A18 it notifies
// one 15-byte measurement record: flags 0x03, sequence number (2 bytes), base time (7 bytes), time offset
// (2 bytes), the concentration as this meter sends it, [12] = exponent nibble F (tenths of mmol/L) with the
// mantissa's high nibble and [13] = the mantissa's low byte, then type and sample location.
package com.fennobex.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class GlucoseMeter extends GattPeripheral {
    static final UUID GLUCOSE = uuid16(0x1808);
    static final UUID MEASUREMENT = uuid16(0x2A18);

    private final double mmolPerL;
    private int missed;
    private int sequence;

    /** A meter that will measure this blood sugar (mmol/L, one decimal). */
    public GlucoseMeter(String name, String address, double mmolPerL) {
        super(name, address);
        this.mmolPerL = mmolPerL;
    }

    /** Lets the first connections come to nothing, as when the meter is still switching its radio on. */
    public GlucoseMeter missing(int connections) {
        missed = connections;
        return this;
    }

    @Override
    protected boolean answers(BluetoothGatt gatt) {
        return missed-- <= 0;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Arrays.asList(
                service(GLUCOSE, characteristic(MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null)),
                service(uuid16(0x180A), characteristic(uuid16(0x2A25), BluetoothGattCharacteristic.PROPERTY_READ,
                        "GM2024A0015813".getBytes(StandardCharsets.US_ASCII))));
    }

    @Override
    protected void onSubscribed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (MEASUREMENT.equals(characteristic.getUuid())) {
            int mantissa = (int) Math.round(mmolPerL * 10);
            sequence++;
            byte[] record = {0x03, (byte) sequence, 0, (byte) 0xE8, 0x07, 3, 15, 8, 30, 0, 0, 0,
                    (byte) (0xF0 | (mantissa >> 8)), (byte) mantissa, 0x11};
            send(gatt, GLUCOSE, MEASUREMENT, record);
        }
    }
}
