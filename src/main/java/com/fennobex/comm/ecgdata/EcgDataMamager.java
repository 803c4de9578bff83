/*
 * A process-wide singleton that turns each incoming ECG packet into shared display values. putData
 * reads heart rate from byte 1 and derives step frequency from the step count in EcgDispInfo.
 * While App reports a sport in progress, it feeds the steps since the last packet to
 * EcgSportCalculator. It then passes heart rate and step frequency to the HuierEcgManager.
 * setSportEcgManager must be called before putData or getSportMeasureTime.
 */
package com.fennobex.comm.ecgdata;

import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.comm.utils.App;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.model.comm.ecgdata.MoveAttitude;

public class EcgDataMamager {
	
	public static interface OnReceiveDataListener {
		public void onReceiveData(int heartRate, int mStepFre);
	}
	
	private String TAG = EcgDataMamager.class.getName();
	private OnReceiveDataListener mListener;
	private HuierEcgManager mSportEcgManager;
	private EcgSportCalculator  mSportCalculator = new EcgSportCalculator();
	private long getLastStepTime;
	private int hasStepCount;
	
	private boolean hasRecord = false;
	
	private EcgDataMamager() {
		
	}
	private static final EcgDataMamager instance = new EcgDataMamager();
	public static EcgDataMamager getInstance() {
		return instance;
	}

	public EcgSportCalculator  getSportCalculator() {
		return mSportCalculator;
	}
	
	public String getSportMeasureTime() {
		return mSportEcgManager.getMeasureTime();
	}
	public void putData(byte[] dataBytes, int packetIndex) {
		// Masking gives an unsigned value, so 0xC8 reads as 200 rather than -56.
		int heartrate = dataBytes[1] & 0xff;
		
		//更新心跳数据
		EcgDispInfo.heartrate = heartrate;
		
		//处理运动数据
		int newSteps = EcgDispInfo.mSteps - hasStepCount;
		// newSteps is taken before hasStepCount moves. Step frequency scales the steps since the
		// last update to a minute, e.g. 3 steps over 1500 ms gives 3*60000/1500 = 120.
		if (EcgDispInfo.mSteps != 0) {
			EcgDispInfo.mStepFre = (int) ((EcgDispInfo.mSteps - hasStepCount) * (60*1000) / (System.currentTimeMillis() - getLastStepTime));
			getLastStepTime = System.currentTimeMillis();
			hasStepCount = EcgDispInfo.mSteps;
		} 
		// Calories, distance and steps of the sport phase, from the steps since the previous packet
		// (about one a second); from 5 steps per 2 s on it counts as running.
		if (App.getInstance().onSport) {
			// calcSportParams only checks the epoch seconds against zero; the step delta is
			// narrowed to a byte.
			mSportCalculator.calcSportParams(System.currentTimeMillis() / 1000,
					newSteps * 2 < 5 ? MoveAttitude.Attitude_WALK : MoveAttitude.Attitude_RUN, (byte) newSteps);
		}
		
		mSportEcgManager.addNewHr(heartrate, EcgDispInfo.mStepFre, System.currentTimeMillis());
	}

	/**
	 * Clears the shared display values and the calculator totals; stopProcess does the same.
	 */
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
	 * Zeros only these four fields; hasStepCount and getLastStepTime keep their values.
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
