package com.fennobex.comm.utils;

import android.content.res.Resources;

/**
 * Drawing sizes: dp to pixels with the screen density.
 */
public class DrawUtil {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
