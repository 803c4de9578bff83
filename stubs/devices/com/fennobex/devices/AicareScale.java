// Stands in for the Aicare body-fat scale of the body-fat measurement ("…icomon…", found with the 沃莱 tile;
// DeviceControlFatActivity through WBYService / WBYManager and the frame codec AicareBleConfig): a Bluetooth LE
// scale (see GattPeripheral) with Generic Access 0x1800 (0x2A00, 0x2A01, 0x2A02 and 0x2A04, readable) and the
// Aicare service 0xFFB0 (commands written to 0xFFB1, frames indicated on 0xFFB2). Its advertisements carry an
// 8-byte frame with its last stable weight in a manufacturer-specific structure. When the phone has sent its
// user (command 0xFA: id, sex, age, height) the user steps on: the scale indicates, as 8-byte frames of
// AicareBleConfig's format, the weight settling (0xCE), the stable weight (0xCA), the impedance (0xCB) and the
// body composition worked out for that user (BodyComposition): 0xB0 BMI and body fat, 0xB1 subcutaneous fat
// and visceral fat, 0xB2 muscle and basal metabolism, 0xB3 bone mass and water, 0xB4 the user's age and
// protein, and 0xB5 the weight, which ends the measurement.
package com.fennobex.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class AicareScale extends GattPeripheral {
    static final UUID AICARE = uuid16(0xFFB0);
    static final UUID FRAMES = uuid16(0xFFB2);

    private final double weight;
    private final double fat;

    /** A scale that will weigh this weight (kg) with this body-fat rate (%). */
    public AicareScale(String name, String address, double weight, double fat) {
        super(name, address);
        this.weight = weight;
        this.fat = fat;
    }

    /** Generic Access, as every scale of this kind reports it. */
    static BluetoothGattService genericAccess(String name) {
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        return service(uuid16(0x1800),
                characteristic(uuid16(0x2A00), read, name.getBytes(StandardCharsets.UTF_8)),
                characteristic(uuid16(0x2A01), read, new byte[]{(byte) 0x80, 0x0C}),
                characteristic(uuid16(0x2A02), read, new byte[]{0}),
                characteristic(uuid16(0x2A04), read, new byte[]{0x10, 0, 0x20, 0, 0, 0, (byte) 0x90, 0x01}));
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Arrays.asList(genericAccess(name), service(AICARE,
                characteristic(uuid16(0xFFB1), BluetoothGattCharacteristic.PROPERTY_WRITE, null),
                characteristic(FRAMES, BluetoothGattCharacteristic.PROPERTY_INDICATE, null)));
    }

    @Override
    protected byte[] advertisement() {
        byte[] ad = new byte[3 + 12];
        byte[] head = {2, 0x01, 0x06, 11, (byte) 0xFF, (byte) 0xA0, (byte) 0xAC};
        System.arraycopy(head, 0, ad, 0, head.length);
        System.arraycopy(frame(0xCA, BodyComposition.x10(weight), 250), 0, ad, 7, 8);
        return ad;
    }

    /** An 8-byte frame of a body-fat scale (type 2) with its checksum. */
    static byte[] frame(int kind, int first, int second) {
        byte[] f = {(byte) 0xAC, 2, (byte) (first >> 8), (byte) first, (byte) (second >> 8), (byte) second, (byte) kind, 0};
        int sum = 0;
        for (int i = 1; i <= 6; i++) {
            sum += f[i] & 0xFF;
        }
        f[7] = (byte) (sum % 255);
        return f;
    }

    @Override
    protected void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value.length == 8 && (value[6] & 0xFF) == 0xFA) {
            int age = value[4] & 0xFF;
            BodyComposition c = new BodyComposition(weight, fat, value[5] & 0xFF);
            List<byte[]> frames = new ArrayList<>();
            for (double w = weight - 2; w < weight; w += 0.5) {
                frames.add(frame(0xCE, BodyComposition.x10(w), 0));
            }
            frames.add(frame(0xCA, BodyComposition.x10(weight), 250));
            frames.add(frame(0xCB, 520, 0));
            frames.add(frame(0xB0, BodyComposition.x10(c.bmi), BodyComposition.x10(fat)));
            frames.add(frame(0xB1, BodyComposition.x10(c.subcutaneous), c.visceral * 10));
            frames.add(frame(0xB2, BodyComposition.x10(c.muscle), c.bmr));
            frames.add(frame(0xB3, BodyComposition.x10(c.bone), BodyComposition.x10(c.water)));
            frames.add(frame(0xB4, age << 8, BodyComposition.x10(c.protein)));
            frames.add(frame(0xB5, BodyComposition.x10(weight), 0));
            for (int i = 0; i < frames.size(); i++) {
                byte[] f = frames.get(i);
                handler.postDelayed(() -> send(gatt, AICARE, FRAMES, f), 300 + 100 * i);
            }
        }
    }
}
