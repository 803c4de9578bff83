/*
 * Runtime-permission helpers that check grants with ContextCompat and, when something is missing,
 * start the system request with request code 1 and return at once. The user's answer arrives later
 * through the activity's onRequestPermissionsResult under that code, so the returned boolean only
 * describes the state before asking.
 */
package com.fennobex.comm.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

	/**
	 * 申请权限，如果之前已经有权限直接返回true,如果之前没有此权限返回false
	 *
	 * @param activity
	 * @param permission
	 * @return
	 */
	public static boolean applyPermission(Activity activity, String permission) {
		boolean result = false;
		String[] permissions = { permission };
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			result = true;
		} else {
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}
		return result;
	}

	/**
	 * 申请权限，如果之前已经有全部权限直接返回true,否则申请权限并返回false
	 *
	 * @param activity
	 * @param permissions
	 * @return
	 */
	public static boolean applyPermission(Activity activity,
                                          String... permissions) {
		// The first missing permission triggers one request for the whole array, already granted
		// ones included. An empty array returns true without asking.
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_DENIED) {
				ActivityCompat.requestPermissions(activity, permissions, 1);
				return false;
			}
		}
		return true;
	}
}
