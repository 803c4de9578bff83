package com.fennobex.main.bfMeasure.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers for the scale frames (format: see AicareBleConfig).
 */
public class ParseData {
    /** First byte of every Aicare frame, also in advertisements. */
    static final int AICARE_TAG = 0xAC;

    /**
     * The bytes from offset on, e.g. a history frame without its 3 header bytes.
     */
    public static byte[] getDatas(byte[] data, int offset) {
        if (data == null || offset >= data.length) {
            return new byte[0];
        }
        return Arrays.copyOfRange(data, offset, data.length);
    }

    public static String binaryToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /**
     * A characteristic value as text (the generic access characteristics hold the device name
     * and other short strings).
     */
    public static String decodeCharaData(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
    }

    /**
     * Where the 8-byte Aicare frame starts in an advertisement: right after the 2-byte company id
     * of the first manufacturer-specific structure (AD type 0xFF) that goes on with the Aicare tag
     * 0xAC; -1 if there is none.
     */
    public static int getAicareTagIndex(byte[] scanRecord) {
        int i = 0;
        while (i + 4 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (length >= 11 && (scanRecord[i + 1] & 0xFF) == 0xFF && (scanRecord[i + 4] & 0xFF) == AICARE_TAG) {
                return i + 4;
            }
            i += length + 1;
        }
        return -1;
    }

    /**
     * The unsigned big-endian value of two bytes in tenths, e.g. 0x02 0x8D gives 65.3.
     */
    public static double getData(int highIndex, int lowIndex, byte[] data) {
        return (((data[highIndex] & 0xFF) << 8) | (data[lowIndex] & 0xFF)) / 10.0;
    }
}
