/*
 * Checks a phone number's format: null gives false, "13912345678" passes and "12912345678" fails.
 */
package com.fennobex.utils;

import java.util.regex.Pattern;

/**
 * 输入校验。
 */
public class CheckInputUtils {
	// 11位手机号，1开头，第二位3-9
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
