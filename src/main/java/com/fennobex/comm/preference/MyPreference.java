/*
 * Reads and writes single values in any named private preference file, fetching the
 * SharedPreferences from the application context on every call. Reads return a fixed fallback when
 * the key is absent. The saveData overloads choose the stored type from the compile-time type of
 * the value.
 */
package com.fennobex.comm.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fennobex.comm.utils.App;

public class MyPreference {


    /**
     * 读取boolean数据.
     * 
     */
	public boolean readBooleanData(String fileKey, String dataKey){
		// An absent key reads as false; the three-argument overload below lets the caller choose
		// the fallback.
		SharedPreferences userInfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return userInfo.getBoolean(dataKey, false);
	}
	
	/**
	 * 读取String数据.
	 * 
	 */
	public String readData(String fileKey, String dataKey){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		// Returns null for an absent key, whereas readStringData returns ""; callers should pick
		// the one whose fallback they handle.
		return userinfo.getString(dataKey, null);
	}
	
	/**
	 * 读取浮点数据.
	 * 
	 */
	public float readFloat(String fileKey,String dataKey){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return userinfo.getFloat(dataKey, 0);
	}
	
	/**
	 * 读取int数据.
	 * 
	 */
	public int readIntData(String fileKey,String dataKey){
		SharedPreferences sp = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		// Throws ClassCastException if the key was saved with another type, for example through
		// the long overload of saveData.
		return sp.getInt(dataKey, 0);
	}
	
	/**
	 * 读取long数据.
	 * 
	 */
	public long readLongData(String fileKey,String dataKey){
		SharedPreferences sp = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return sp.getLong(dataKey, 0);
	}
	
	/**
	 * 读取String数据.
	 * 
	 */
	public String readStringData(String fileKey,String dataKey){
		SharedPreferences sp = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return sp.getString(dataKey, "");
	}
	
	/**
	 * 从SharedPreference中删除数据.
	 * 
	 */
	public void removeKryFromPreference(String fileKey,String dataKey){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		Editor editor = userinfo.edit();
		editor.remove(dataKey);
		// commit writes to disk before returning, while the save methods use apply, which updates
		// memory at once and writes to disk later.
		editor.commit();
	}
	
	/**
	 * 将数据保存到SharedPreference.
	 * 
	 */
	public void saveData(String fileKey,String dataKey,String dataValue){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		Editor editor = userinfo.edit();
		editor.putString(dataKey, dataValue);
		// Following SharedPreferences.Editor, putString with a null value removes the key instead
		// of storing null.
		editor.apply();
	}

	/**
	 * 读取boolean数据.
	 *
	 */
	public boolean readBooleanData(String fileKey, String dataKey, boolean defaultValue){
		SharedPreferences userInfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return userInfo.getBoolean(dataKey, defaultValue);
	}
	/**
	 * 将浮点数据存入.
	 *
	 */
	public void saveData(String fileKey,String dataKey,float dataValue){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		Editor editor = userinfo.edit();
		editor.putFloat(dataKey, dataValue);
		editor.apply();
	}
	
	/**
	 * 将long数据存入.
	 * 
	 */
	public void saveData(String fileKey,String dataKey,long dataValue){
		// The overload chosen depends on the argument's static type: saveData(f, k, 5) stores an
		// int and saveData(f, k, 5L) stores a long. Calling readLongData on the first throws
		// ClassCastException.
		SharedPreferences sp = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(dataKey, dataValue);
		editor.apply();
	}
	
	/**
	 * 将boolean数据存入.
	 * 
	 */
	public void saveData(String fileKey, String dataKey, boolean dataValue){
		SharedPreferences userinfo = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		Editor editor = userinfo.edit();
		editor.putBoolean(dataKey, dataValue);
		editor.apply();
	}

    /**
     * 将int数据存入.
     *
     */
	public void saveData(String fileKey,String dataKey,int dataValue){
		SharedPreferences sp = App.getInstance().getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(dataKey, dataValue);
		editor.apply();
	}
}
