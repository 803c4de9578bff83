/*
 * Wraps one private SharedPreferences file together with a single editor created when the wrapper
 * is built. The typed get or put call is chosen from the runtime class of the value passed in.
 * getInstance builds a new wrapper on every call, and each setParam or clear commits synchronously
 * before returning.
 */
package com.fennobex.comm.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPrefesManager {
	private SharedPreferences sp;
	private Editor editor;

	private SharedPrefesManager(SharedPreferences sp, Editor editor) {
		this.sp = sp;
		this.editor = editor;
	}

	public static SharedPrefesManager getInstance(Context context,
			String fileName) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return new SharedPrefesManager(sp, sp.edit());
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}

	public Object getParam(String key, Object obj) {
		// The default's class selects the read: "" reads a String and -1 reads an int. A null
		// default throws NullPointerException here, and any other class falls through to the null
		// return.
		String type = obj.getClass().getSimpleName();
		if ("String".equals(type)) {
			return sp.getString(key, (String) obj);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) obj);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) obj);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) obj);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) obj);
		}
		return null;
	}

	public void setParam(String key, Object obj) {
		// Null is ignored, so this method never removes a key.
		if (null == obj) {
			return;
		}
		String type = obj.getClass().getSimpleName();
		if ("String".equals(type)) {
			editor.putString(key, (String) obj);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) obj);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) obj);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) obj);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) obj);
		}
		editor.commit();
	}
}
