package com.fennobex.model.main.bindDevice;

/**
 * A brand and model of device that can be bound.
 */
public class Brand {
    public String brandModel;
    public String brandModelId;
}
