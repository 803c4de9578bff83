/*
 * Asks only for the permissions not yet granted, and reports the outcome through a single
 * RequestPermission listener. The host Activity must forward its onRequestPermissionsResult here;
 * a later request replaces the listener of an earlier one.
 */
package com.fennobex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调成功，否则向用户申请，结果由
 * onRequestPermissionsResult 转给 RequestPermission。
 */
public class PermissionUtils {
	/**
	 * Results that carry another code are ignored, so other permission requests of the Activity
	 * pass through untouched.
	 */
	private static final int REQUEST_CODE = 0x501;
	private final Activity mActivity;
	private RequestPermission mRequestPermission;

	public interface RequestPermission {
		void onRequestPermissionSuccess();

		void onRequestPermissionFailure(List<String> permissions);

		void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
	}

	public PermissionUtils(Activity activity) {
		mActivity = activity;
	}

	public void requestPermission(RequestPermission requestPermission, String... permissions) {
		mRequestPermission = requestPermission;
		List<String> denied = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			// When nothing is missing, success is reported at once and no system dialog is shown.
			requestPermission.onRequestPermissionSuccess();
		} else {
			ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mRequestPermission == null) {
			return;
		}
		List<String> denied = new ArrayList<>();
		List<String> neverAsk = new ArrayList<>();
		// Bounded by both arrays, so a shorter grantResults cannot be indexed out of range.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				// A denial with no rationale to show is treated as ask-never-again.
				if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
					denied.add(permissions[i]);
				} else {
					neverAsk.add(permissions[i]);
				}
			}
		}
		// Never-ask takes priority: if A is denied with a rationale and B is never-ask, only [B]
		// is reported, and A is dropped.
		if (!neverAsk.isEmpty()) {
			mRequestPermission.onRequestPermissionFailureWithAskNeverAgain(neverAsk);
		} else if (!denied.isEmpty() || permissions.length == 0 || grantResults.length == 0) {
			mRequestPermission.onRequestPermissionFailure(denied);
		} else {
			mRequestPermission.onRequestPermissionSuccess();
		}
	}
}
