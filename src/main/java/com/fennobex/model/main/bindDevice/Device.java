package com.fennobex.model.main.bindDevice;

/**
 * A device bound to the user: id is the binding, deviceId the device's own number.
 */
public class Device {
    public String id;
    public String deviceId;
    public String brandModel;
}
