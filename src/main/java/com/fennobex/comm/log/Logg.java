/*
 * Writes messages to the Android debug, error or info log under one fixed tag, with a null message
 * logged as "null".
 */
package com.fennobex.comm.log;

import android.util.Log;

/**
 * 日志输出，统一使用标签 "Logg"。
 */
public class Logg {
	private static final String TAG = "Logg";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
