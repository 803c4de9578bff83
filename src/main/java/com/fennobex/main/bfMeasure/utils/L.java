package com.fennobex.main.bfMeasure.utils;

import android.util.Log;

/**
 * Log shortcuts of the scale code.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }
}
