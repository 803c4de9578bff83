/*
 * A non-singleton form of the ECG packet handler. putData stores heart rate from byte 1 in
 * EcgDispInfo and derives step frequency when a step count is present. It forwards both to the
 * HuierEcgManager set through setSportEcgManager. Its own EcgSportCalculator is touched here only
 * by reset().
 */
package com.fennobex.comm.ecgdata;

import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;

public class EcgDataMamagerCopy {
	
	public static interface OnReceiveDataListener {
		public void onReceiveData(int heartRate, int mStepFre);
	}
	
	private String TAG = EcgDataMamagerCopy.class.getName();
	private OnReceiveDataListener mListener;
	private HuierEcgManager mSportEcgManager;
	private EcgSportCalculator  mSportCalculator = new EcgSportCalculator();
	private long getLastStepTime;
	private int hasStepCount;
	
	private boolean hasRecord = false;
	

	public EcgSportCalculator  getSportCalculator() {
		return mSportCalculator;
	}
	
	public String getSportMeasureTime() {
		return mSportEcgManager.getMeasureTime();
	}
	public void putData(byte[] dataBytes, int packetIndex) {
		// Unsigned byte, range 0 to 255.
		int heartrate = dataBytes[1] & 0xff;
		
		//更新心跳数据
		EcgDispInfo.heartrate = heartrate;
		
		//处理运动数据
		if (EcgDispInfo.mSteps != 0) {
			// hasStepCount and getLastStepTime hold the previous sample, e.g. a count rising from
			// 100 to 102 in 1000 ms gives 120 steps per minute.
			EcgDispInfo.mStepFre = (int) ((EcgDispInfo.mSteps - hasStepCount) * (60*1000) / (System.currentTimeMillis() - getLastStepTime));
			getLastStepTime = System.currentTimeMillis();
			hasStepCount = EcgDispInfo.mSteps;
		} 
		
		mSportEcgManager.addNewHr(heartrate, EcgDispInfo.mStepFre, System.currentTimeMillis());
	}

	public void reset() {
		EcgDispInfo.reset();
		mSportCalculator.reset();
	}
	
	public void setOnReceiveDataListener(OnReceiveDataListener listener) {
		mListener = listener;
	}

	public void setSportEcgManager(HuierEcgManager ecgManager) {
		mSportEcgManager = ecgManager;
	}
	/**
	 * Zeros only these four fields and leaves the step baseline alone.
	 */
	public void startDynamicEcg() {
		EcgDispInfo.calorie = 0;
		EcgDispInfo.mStepFre = 0;
		EcgDispInfo.mSport = 0;
		EcgDispInfo.totalDistance = 0;
	}
	public void manulAlarm() {
	}

	public void stopProcess() {
		reset();
	}
	public void stopNormalEcg() {
	}

}
