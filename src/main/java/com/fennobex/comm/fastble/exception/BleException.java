/*
 * Carries an error code and a description of a failed Bluetooth LE operation. It is a plain value
 * object, not a Throwable, so it is handed to callbacks and logged rather than thrown.
 */
package com.fennobex.comm.fastble.exception;

/**
 * A failed Bluetooth LE operation: a code and what went wrong.
 */
public class BleException {
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_TIMEOUT = 102;
    public static final int ERROR_CODE_OTHER = 103;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
