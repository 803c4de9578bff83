/*
 * Maps a small fixed set of Bluetooth GATT service and characteristic UUID strings to readable
 * names. The static block fills the table once when the class loads, and lookup reads from it,
 * falling back to the name the caller supplies.
 */
package com.fennobex.model.main.bsMeasure;

import java.util.HashMap;

public class SampleGattAttributes {

    /**
     * Keys are full UUID strings compared with String.equals, so a lookup matches only exact,
     * same-case text.
     */
    private static HashMap<String, String> attributes = new HashMap();
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String SERVICES_DEVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static String SERVICES_BLOOD_TEST = "00001808-0000-1000-8000-00805f9b34fb";
    public static String UUID_BLOOD_TEST = "00002a18-0000-1000-8000-00805f9b34fb";
    public static String UUID_DEVICE_INFO = "00002a25-0000-1000-8000-00805f9b34fb";

    static {
        attributes.put(SERVICES_BLOOD_TEST, "Blood Test Service");
        attributes.put(SERVICES_DEVICE, "Device Information Service");
        attributes.put(UUID_BLOOD_TEST, "Blood Measurement");
        attributes.put(UUID_DEVICE_INFO, "Device Info");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
