// Stands in for the "Xun" body-fat scale of the body-fat measurement ("Xun…", found with the 沃莱 tile;
// DeviceControlFatActivity through BLEService and WeightControl, frames as in CommonAttr.WeightScale): a
// Bluetooth LE scale (see GattPeripheral) with Device Information 0x180A (System ID 0x2A23, 8 bytes, readable)
// and the data service 0xFFE0 (0xFFE1, notify and write). When the phone has written the user to 0xFFE1
// (09 0F 02 A5, six bytes of the System ID, 09, (height cm x 10 - 1000) / 5, age, sex, 01) the user steps on
// and the scale notifies packet 1 of the measurement, 08 11 02 B1 02 01, with at [11..12] the weight, [13..14]
// the body fat and [15..16] the water, in tenths, high byte first; the phone acknowledges it (09 06 02 B2 02
// 01) and gets packet 2, 08 12 02 B1 02 02, with at [7..8] the muscle in tenths, [9] the bone mass in tenths,
// [10..11] the basal metabolism (kcal), [12..13] the subcutaneous fat in tenths, [14] the visceral fat level
// and [15] the body age, which it acknowledges too (09 06 02 B2 02 02). The composition is worked out for the
// user the phone sent (BodyComposition).
package com.fennobex.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class XunScale extends GattPeripheral {
    static final UUID DATA = uuid16(0xFFE0);
    static final UUID FFE1 = uuid16(0xFFE1);

    private final double weight;
    private final double fat;
    private BodyComposition measured;
    private int age;

    /** A scale that will weigh this weight (kg) with this body-fat rate (%). */
    public XunScale(String name, String address, double weight, double fat) {
        super(name, address);
        this.weight = weight;
        this.fat = fat;
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Arrays.asList(
                service(uuid16(0x180A), characteristic(uuid16(0x2A23), BluetoothGattCharacteristic.PROPERTY_READ,
                        new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88})),
                service(DATA, characteristic(FFE1, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_WRITE, null)));
    }

    @Override
    protected void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value.length == 15 && value[0] == 0x09 && (value[3] & 0xFF) == 0xA5) {
            age = value[12] & 0xFF;
            measured = new BodyComposition(weight, fat, ((value[11] & 0xFF) * 5 + 1000) / 10);
            int w = BodyComposition.x10(weight);
            int f = BodyComposition.x10(fat);
            int water = BodyComposition.x10(measured.water);
            handler.postDelayed(() -> send(gatt, DATA, FFE1, new byte[]{0x08, 0x11, 0x02, (byte) 0xB1, 0x02, 0x01, 0, 0, 0, 0, 0,
                    (byte) (w >> 8), (byte) w, (byte) (f >> 8), (byte) f, (byte) (water >> 8), (byte) water}), 1000);
        } else if (value.length == 6 && (value[3] & 0xFF) == 0xB2 && value[5] == 0x01 && measured != null) {
            int m = BodyComposition.x10(measured.muscle);
            int s = BodyComposition.x10(measured.subcutaneous);
            send(gatt, DATA, FFE1, new byte[]{0x08, 0x12, 0x02, (byte) 0xB1, 0x02, 0x02, 0, (byte) (m >> 8), (byte) m,
                    (byte) BodyComposition.x10(measured.bone), (byte) (measured.bmr >> 8), (byte) measured.bmr,
                    (byte) (s >> 8), (byte) s, (byte) measured.visceral, (byte) age});
        }
    }
}
