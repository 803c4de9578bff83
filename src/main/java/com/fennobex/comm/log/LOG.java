/*
 * Static helpers that write a tagged message to the Android debug or error log.
 */
package com.fennobex.comm.log;

import android.util.Log;

/**
 * 带标签的日志输出。
 */
public class LOG {

	public static void D(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void E(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
