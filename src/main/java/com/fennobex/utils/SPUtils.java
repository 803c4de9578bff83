package com.fennobex.utils;

import android.content.Context;

import com.fennobex.comm.preference.SharedPrefesManager;

/**
 * Values in the "share_data" file. The type is chosen by the class of the value (put) or of the
 * default (get): String, Integer, Boolean, Float or Long.
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		SharedPrefesManager.getInstance(context, FILE_NAME).setParam(key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return SharedPrefesManager.getInstance(context, FILE_NAME).getParam(key, defaultObject);
	}
}
