/*
 * Loads the native library and exposes the native ECG sample rate that EcgAvg uses.
 */
package com.fennobex.model.comm.ecgdata;

public class EcgData {
	static {
		System.loadLibrary("CheckEcg");
	}
	private static EcgData mEcgData;
     private String TAG = EcgData.class.getName();
	public static native int getEcgSampleFreq();
	
	private static int ECG_SAMP_FREQ;
	
	public EcgData(){
		
	}

	public EcgData(int i){

	}
	
}
