/*
 * Thin wrapper over android.util.Log at error and info level.
 */
package com.fennobex.utils;

import android.util.Log;

/**
 * 日志输出，统一使用标签 "LogUtil"。
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void e(String msg) {
		// String.valueOf turns a null message into "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
