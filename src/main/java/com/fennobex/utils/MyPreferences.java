package com.fennobex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings in the "my_preferences" file; for now the user's consent to the privacy
 * policy. Each getInstance wraps the given context's file, so nothing stale is kept.
 */
public class MyPreferences {
	private static final String FILE_NAME = "my_preferences";
	private static final String KEY_AGREE_PRIVACY = "agree_privacy_agreement";
	private final SharedPreferences sp;

	private MyPreferences(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static MyPreferences getInstance(Context context) {
		return new MyPreferences(context);
	}

	public boolean hasAgreePrivacyAgreement() {
		return sp.getBoolean(KEY_AGREE_PRIVACY, false);
	}

	public void setAgreePrivacyAgreement(boolean agree) {
		sp.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
	}
}
