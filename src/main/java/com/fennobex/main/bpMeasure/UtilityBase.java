/*
 * Static helpers for checking Bluetooth LE support and turning a byte into its unsigned value.
 */
package com.fennobex.main.bpMeasure;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

public class UtilityBase {
	
	@TargetApi(18)
	public static boolean canBle(Context context){
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	/**
	 * 把字节转成16进制字符串
	 */
	public static String getHexStringByByte(byte b) {
		// Masking with 0xFF treats the byte as unsigned, without zero padding: (byte) -1 gives
		// "ff", 10 gives "a".
		String str = Integer.toHexString(b & 0xFF);
		return str;
	}
	
	public static int toTenInt(byte b) {
		String str = Integer.toHexString(b & 0xFF);
		return Integer.parseInt(str, 16);
	}

}
