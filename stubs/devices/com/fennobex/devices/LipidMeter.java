// Stands in for the dry-chemistry blood-lipid meter of the blood-lipid measurement (DryMeasureActivity,
// through the FastBle copy in comm.fastble): a Bluetooth LE meter with a USR transparent-serial module,
// advertising its name (see GattPeripheral), with service 0003cdd0-0000-1000-8000-00805f9b0131 and its notify
// characteristic 0003cdd1-0000-1000-8000-00805f9b0131. When the phone subscribes it sends its 36-byte result
// packet as two 20-byte notifications: the first holds bytes 0-19 (header AA 5A A5, length, test time), the
// second a 4-byte frame number and then bytes 20-35: HDL-C, GLU, TC and TG as unsigned 16-bit numbers in
// 0.01 mmol/L, high byte first, and check bytes.
package com.fennobex.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LipidMeter extends GattPeripheral {
    static final UUID USR = UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131");
    static final UUID NOTIFY = UUID.fromString("0003cdd1-0000-1000-8000-00805f9b0131");

    private final double[] values;

    /** A meter that will measure these values (mmol/L). */
    public LipidMeter(String name, String address, double hdl, double glu, double tc, double tg) {
        super(name, address);
        values = new double[]{hdl, glu, tc, tg};
    }

    @Override
    protected List<BluetoothGattService> services() {
        return Collections.singletonList(service(USR, characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, null)));
    }

    @Override
    protected void onSubscribed(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] packet = new byte[36];
        byte[] head = {(byte) 0xAA, 0x5A, (byte) 0xA5, 36, 0x01, 24, 3, 15, 8, 30};
        System.arraycopy(head, 0, packet, 0, head.length);
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            int v = (int) Math.round(values[i] * 100);
            packet[20 + i * 2] = (byte) (v >> 8);
            packet[21 + i * 2] = (byte) v;
            sum += v;
        }
        packet[34] = (byte) (sum >> 8);
        packet[35] = (byte) sum;
        byte[] first = new byte[20];
        byte[] second = new byte[20];
        System.arraycopy(packet, 0, first, 0, 20);
        second[3] = 1;
        System.arraycopy(packet, 20, second, 4, 16);
        send(gatt, USR, NOTIFY, first);
        handler.postDelayed(() -> send(gatt, USR, NOTIFY, second), 50);
    }
}
