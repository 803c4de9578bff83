/*
 * Returns the app's channel id from the manifest meta-data, or a fixed push channel when there is
 * none.
 */
package com.fennobex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：取 manifest 中 application 的 meta-data "UMENG_CHANNEL"，没有时用推送的渠道号。
 */
public class ChannelUtil {

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks keep a missing meta-data block or a missing key from returning null.
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				return info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.toString());
		}
		// Also reached when the package lookup fails.
		return PushConstants.CHANNEL;
	}
}
