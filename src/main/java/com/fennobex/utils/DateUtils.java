/*
 * Returns the current time by delegating to the common module's DateUtils.getCurrDate.
 */
package com.fennobex.utils;

/**
 * 当前时间，格式 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtils {

	public static String getCurrTime() {
		return com.fennobex.comm.utils.DateUtils.getCurrDate();
	}
}
