/*
 * Static helpers that show a CusToast message, given either a string or a string resource id.
 */
package com.fennobex.network;

import android.content.Context;

import com.fennobex.comm.widget.CusToast;

public class ToastUtils {
    /**
     * 普通Toast方法
     */
    public static void showToast(Context context, String s) {
        CusToast.makeText(context, s, 0).show();
    }

    /**
     * 长时间Toast方法
     */
    public static void showToastLong(Context context, String s) {
        CusToast.makeText(context, s, 1).show();
    }

    /**
     * 普通Toast方法
     */
    public static void showToast(Context context, int resId) {
        // The resource id is resolved through the context's resources first, so an id with no
        // string resource throws before any toast is built.
        CusToast.makeText(context, context.getResources().getString(resId), 0).show();
    }

    /**
     * 长时间Toast方法
     */
    public static void showToastLong(Context context, int resId) {
        // Same as the int showToast above, except that CusToast is passed 1 instead of 0 as its
        // third argument.
        CusToast.makeText(context, context.getResources().getString(resId), 1).show();
    }
}
