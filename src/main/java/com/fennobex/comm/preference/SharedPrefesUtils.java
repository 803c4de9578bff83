/*
 * Deletes through two different helpers: a CommonDataSharedPrefes instance and the
 * SharedPrefesManager for DeviceSaveSP's file.
 */
package com.fennobex.comm.preference;

import android.content.Context;

/**
 * 清除当前用户保存的数据：用户信息（common_data）和绑定过的设备（historydevices）。
 */
public class SharedPrefesUtils {

	public static void clearAll(Context context) {
		new CommonDataSharedPrefes(context).clear();
		SharedPrefesManager.getInstance(context, DeviceSaveSP.FILE_NAME).clear();
	}
}
