package com.fennobex.comm.utils;

import android.os.Environment;

/**
 * Checks on the phone's storage.
 */
public class EngineUtils {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isHasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
