/*
 * Wrappers that show a CusToast at once, short or long, from either a text or a string resource
 * id. The id overloads first look the text up through the context's resources, which throws
 * Resources.NotFoundException for an unknown id.
 */
package com.fennobex.comm.utils;

import android.content.Context;
import android.widget.Toast;

import com.fennobex.comm.widget.CusToast;

public class ToastUtils {
    /**
     * 短时间显示Toast
     *
     * @param context
     * @param info
     */
    public static void showToast(Context context, String info) {
        // Each call builds a new toast, and none is kept for cancelling later.
        CusToast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param info
     */
    public static void showToastLong(Context context, String info) {
        CusToast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param resource
     */
    public static void showToast(Context context, int resource) {
        CusToast.makeText(context, context.getResources().getString(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param resource
     */
    public static void showToastLong(Context context, int resource) {
        CusToast.makeText(context, context.getResources().getString(resource), Toast.LENGTH_LONG).show();
    }
}
