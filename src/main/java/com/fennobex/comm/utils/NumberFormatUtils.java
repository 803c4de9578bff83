package com.fennobex.comm.utils;

import java.math.BigDecimal;

/**
 * Number text for display.
 */
public class NumberFormatUtils {

    /**
     * The value rounded half up to the given number of decimals, e.g. (6.45f, 1) gives "6.5".
     */
    public static String numDecimal(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
