// Stands in for the RFCOMM link between the phone and a classic-Bluetooth device (the blood-pressure meter's
// serial port): Robolectric gives a socket made by createInsecureRfcommSocketToServiceRecord pipes that lead
// nowhere, so with this shadow (@Config(shadows = RfcommLink.class)) the insecure connection reaches the same
// serial port as the secure one, the socket a device stand-in serves.
package com.fennobex.devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class RfcommLink extends ShadowBluetoothDevice {

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
