/*
 * Logs under one fixed tag: the static i writes info messages, and the instance returned by t
 * writes debug messages followed by up to methodCount caller stack frames.
 */
package com.fennobex.comm.log;

import android.util.Log;

/**
 * 日志输出。t(methodCount) 返回的打印器在消息后附上调用栈的前 methodCount 层。
 */
public class Logger {
	private static final String TAG = "Logger";

	private final int methodCount;

	private Logger(int methodCount) {
		this.methodCount = methodCount;
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static Logger t(int methodCount) {
		return new Logger(methodCount);
	}

	public void d(String msg) {
		StringBuilder sb = new StringBuilder(String.valueOf(msg));
		// A new Throwable captures the current stack; a methodCount of 0 or less adds no frames,
		// and frames past the stack's end are skipped.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// trace[0] is this method; the caller starts at 1.
		for (int i = 1; i <= methodCount && i < trace.length; i++) {
			sb.append("\n\tat ").append(trace[i]);
		}
		Log.d(TAG, sb.toString());
	}
}
