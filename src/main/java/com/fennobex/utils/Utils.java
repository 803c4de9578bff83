/*
 * Lets a click through at most once per second, counted from the last click that was let through.
 */
package com.fennobex.utils;

/**
 * 防止重复点击：距上次放行超过1秒才返回 true。
 */
public class Utils {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Static, so every caller in the process shares the window: calls at 0, 900 and 1001 ms return
	 * true, false and true.
	 */
	private static long lastClickTime;

	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			return true;
		}
		return false;
	}
}
