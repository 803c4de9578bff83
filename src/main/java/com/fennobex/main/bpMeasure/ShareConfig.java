/*
 * Reads and clears typed settings in a preferences file that belongs to another package, reached
 * through createPackageContext with CONTEXT_IGNORE_SECURITY. Each reader rebuilds that foreign
 * context on every call and returns the caller's default when the package is not installed;
 * clearShareConfig then does nothing. setConfig instead writes the same-named file through the
 * caller's own context.
 */
package com.fennobex.main.bpMeasure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

@SuppressLint("WorldReadableFiles")
public class ShareConfig {

	private static final String TAG = "ShareConfig";
	private static final String SHARE_NAME_SETTINGS = "com.example.wellcare.wellcare_version_text.config";
	private static final String PACKAGE_NAME = "com.example.wellcare.wellcare_version_text";
	/**
	 * Evaluated once, when the class is first loaded.
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/enuo";
	public static int PID;

	@SuppressWarnings("deprecation")
	public static void clearShareConfig(Context context) {
		Context otherContext = null;
		try {
			// NameNotFoundException means the package is absent; the clear is skipped and only a
			// debug log is written.
			otherContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException:" + Log.getStackTraceString(e));
			return;
		}
		// MODE_MULTI_PROCESS makes the preferences reload when the file has been changed by
		// another process, so such writes are picked up.
		SharedPreferences pref = otherContext.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		// apply empties the in-memory map at once and writes the file in the background.
		editor.apply();
	}

	@SuppressWarnings("deprecation")
	public static boolean getConfigBoolean(Context context, String key, boolean defValue) {
		Context otherContext = null;
		try {
			otherContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException:" + Log.getStackTraceString(e));
			return defValue;
		}
		SharedPreferences pref = otherContext.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		// As with every getter here, a value stored under key with a different type makes
		// SharedPreferences throw ClassCastException.
		return pref.getBoolean(key, defValue);
	}

	@SuppressWarnings("deprecation")
	public static int getConfigInt(Context context, String key, int defValue) {
		Context otherContext = null;
		try {
			otherContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException:" + Log.getStackTraceString(e));
			return defValue;
		}
		SharedPreferences pref = otherContext.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		return pref.getInt(key, defValue);
	}

	@SuppressWarnings("deprecation")
	public static long getConfigLong(Context context, String key, long defValue) {
		Context otherContext = null;
		try {
			otherContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException:" + Log.getStackTraceString(e));
			return defValue;
		}
		SharedPreferences pref = otherContext.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		return pref.getLong(key, defValue);
	}

	@SuppressWarnings("deprecation")
	public static String getConfigString(Context context, String key, String defValue) {
		Context otherContext = null;
		try {
			otherContext = context.createPackageContext(PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException:" + Log.getStackTraceString(e));
			return defValue;
		}
		SharedPreferences pref = otherContext.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		// defValue may be null and is returned unchanged when the key is absent.
		return pref.getString(key, defValue);
	}

	/** 设置配置文件 **/
	public static void setConfig(Context context, String key, Object value) {
		// Uses MODE_PRIVATE, like the readers.
		SharedPreferences pref = context.getSharedPreferences(SHARE_NAME_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Only String, Integer, Float, Long and Boolean are written; null or any other type leaves
		// the file unchanged, though apply still runs.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		}
		editor.apply();
	}

}
