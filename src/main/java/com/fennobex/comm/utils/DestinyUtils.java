package com.fennobex.comm.utils;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density.
 */
public class DestinyUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
