/*
 * Keeps the last connected device and its address in a private preference file named by FILE_NAME,
 * so a later session can read them back and reconnect. Each getter returns the empty string until
 * the matching setter has stored a value, and each setter commits at once through
 * SharedPrefesManager.
 */
package com.fennobex.comm.preference;

import android.content.Context;

/**
 * 保存原来的历史连接过的设备，方便进行连接重启连接. <br>
 */
public class DeviceSaveSP {
	public static final String FILE_NAME = "historydevices";
	private Context mContext;
	public static final String SAVEDDEVICE = "saveddevice";
	public static final String SAVEDDEVICEADDRE = "saveddeviceaddre";
	private SharedPrefesManager mSPManager;

	public DeviceSaveSP(Context context) {
		mContext = context;
		mSPManager = SharedPrefesManager.getInstance(mContext, FILE_NAME);
	}

	public String getHistoryDevice() {
		return (String) mSPManager.getParam(SAVEDDEVICE, "");
	}

	public String getHistoryDeviceAddre() {
		return (String) mSPManager.getParam(SAVEDDEVICEADDRE, "");
	}

	public void setHistoryDevice(String source) {
		mSPManager.setParam(SAVEDDEVICE, source);
	}

	public void setHistoryDeviceAddr(String addr) {
		mSPManager.setParam(SAVEDDEVICEADDRE, addr);
	}

}
