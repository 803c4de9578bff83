package com.fennobex.comm.utils;

import java.util.UUID;

/**
 * Random ids, e.g. for file names.
 */
public class RandomIdUtils {

    /**
     * A random UUID as 32 hex digits without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
