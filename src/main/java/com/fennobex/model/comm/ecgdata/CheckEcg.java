/*
 * Wraps the native CheckEcg library. The constructor gets a native handle from ini(), and each
 * FindHeart call passes that handle along with the sample.
 */
package com.fennobex.model.comm.ecgdata;

/**
 * 心电检测
 * 
 */

public class CheckEcg {
	static {
		System.loadLibrary("CheckEcg");
	}

	/**
	 * Holds the native handle returned by ini(); 0 is treated as no handle by release().
	 */
	private long nativeaddr;

	public int nDownToUpIndex = 0;
	public int nMinPos = 0;// 向下最小值
	public int nMaxPos = 0; // 向上的最大值

	public CheckEcg() {
		nativeaddr = ini();
	}

	public float FindHeart(float var, char nLeadShift) {
		return FindHeart(var, nLeadShift, nativeaddr);
	}

	/**
	 * Only frees the native state when a handle was obtained.
	 */
	public void release() {
		if (nativeaddr != 0)
			release(nativeaddr);
	}

	public native long ini();

	private native float FindHeart(float var, char nLeadShift, long nativeaddr);

	public native void release(long nativeaddr);

}
