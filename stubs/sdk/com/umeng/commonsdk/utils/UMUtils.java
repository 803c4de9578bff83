// Stand-in for the Umeng common SDK com.umeng.commonsdk.utils.UMUtils.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

    /** True in the app's main process, whose name is the package name. */
    public static boolean isMainProgress(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }
}
