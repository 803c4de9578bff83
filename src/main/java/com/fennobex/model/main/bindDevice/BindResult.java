package com.fennobex.model.main.bindDevice;

/**
 * Result of binding or unbinding a device. flag "1": unknown device id. Binding: "2" the device
 * is bound by another user, "3" bound. Unbinding: "2" removed.
 */
public class BindResult {
    public String flag;
}
