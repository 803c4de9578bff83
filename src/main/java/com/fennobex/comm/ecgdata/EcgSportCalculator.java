/*
 * Accumulates steps, distance and calories for a sport session and copies the totals to
 * SportDIspInfo on every update. calcSportParams maps the steps of one interval to a distance
 * through a height-based stride table. It then adds calories weighted by body weight and a walk or
 * run factor. setUserInfo must be called first to set height and weight. When the
 * continueLastSport preference is set, it also reloads the saved totals for the current start time
 * from SportRecordDb.
 */
package com.fennobex.comm.ecgdata;

import android.content.Context;
import android.database.Cursor;

import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.log.LOG;
import com.fennobex.comm.utils.App;
import com.fennobex.model.comm.sportecg.SportDIspInfo;

public class EcgSportCalculator {
	
	private float height;
	private float weight;
	private float currentDistance = 0;
	private float stepsPer2Sec = (float) 0;
	private float speedPerSecond;
	private float totalDistance;
	private float totalCalorie;
	private int totalsteps ;
	private String TAG = EcgSportCalculator.class.getName();
	private final float K_WALK = 0.8214f;
	private final float K_RUN = 1.0360f;
	
	/**
	 * second is only tested for zero. Steps are doubled into a per-2-second rate, e.g. 2 steps at
	 * 170 cm give rate 4, a stride of 1.7/2 = 0.85 m, stored as 0.00085 km.
	 */
	public void calcSportParams(long second, byte sportType, byte steps) {
		if (second == 0) {
			return ;
		}
		
		stepsPer2Sec = steps * 2;
		totalsteps += steps;
		speedPerSecond = getDistancePerSecond(height, (int) stepsPer2Sec);
		currentDistance = (float) (speedPerSecond / 1000.0);
		LOG.D(TAG, "距离:"+currentDistance);
		totalCalorie += getCalorie(currentDistance, weight, sportType);
		totalDistance += currentDistance ;
		// The running sums are copied out on every call, so the display reads the latest totals.
		SportDIspInfo.totalCarloies = totalCalorie;
		SportDIspInfo.totalDistance = totalDistance;
		SportDIspInfo.totalSteps = totalsteps;
	}

    //公里
    public  float getCalorie(float distance, float weight, byte sportType) {
    	// With no distance, a small constant is still added per call, e.g. 90 kg gives 90/1800 =
    	// 0.05.
    	if (distance == 0 ) {
    		return weight / (30 * 60);
    	}
    	
    	float calorie = 0;
    	// Type 7 uses K_WALK times 1.5 and type 8 uses K_RUN times 1.2; any other type gives 0.
    	// E.g. 0.00085 km at 60 kg as type 7 gives 0.00085*0.8214*60*1.5 ≈ 0.0628.
    	switch (sportType) {
	    case 7:
	    	calorie = (float) (distance * K_WALK * weight * 1.5);
	    	break;
	    case 8:
	    	calorie = (float) (distance * K_RUN * weight * 1.2);
	    	break;
	    default: break;
    	}
    	
    	return calorie;
    }
    
    public float getDistancePerSecond(float height, int stepsPer2Sec) {
    	if (stepsPer2Sec == 0) {
    		return 0;
    	}
    	// Height in centimetres becomes metres. The rate bands then give height/5 at rate 1, /4 at
    	// 2, /3 at 3, /2 at 4, /1.2 at 5, height at 6-7 and 1.2×height from 8 up.
    	height = (float) (height/100.0);
    	float distancePerSecond;
    	
    	if (stepsPer2Sec <2 && stepsPer2Sec>0) {
    		distancePerSecond = (float)(height/5.0);
    	}else if (stepsPer2Sec < 3) {
    		distancePerSecond = (float)(height/4.0);
    	}else if (stepsPer2Sec < 4) {
    		distancePerSecond = (float)(height/3.0);
    	}else if (stepsPer2Sec < 5) {
    		distancePerSecond = (float)(height/2.0);
    	}
    	else if (stepsPer2Sec < 6) {
    		distancePerSecond = (float)(height/1.2);
    		//to run
    	}
    	else if (stepsPer2Sec < 8) { 
    		distancePerSecond = height;
    	}else {
    		distancePerSecond = (float)(height *1.2);
    	}
    	
    	return distancePerSecond;
    }

	public float getTotalCalorie() {
		return totalCalorie;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public int getTotalSteps() {
		return totalsteps;
	}

	/**
	 * Clears only the totals; height, weight and the last interval's values stay.
	 */
	public void reset() {
		totalCalorie = 0;
		totalDistance = 0;
		totalsteps = 0;
	}
	
	public void setUserInfo(float height, float weight) {
		this.height = height;
		this.weight = weight;

		// When this preference is false, the totals are not reloaded and keep their current
		// values.
		boolean continueLast = App.getInstance().getContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE).getBoolean("continueLastSport", false);
		if (continueLast) {
			// Matches the row by SportDIspInfo.startTime, so that must be set first. Only the
			// first matching row is read; with none, the totals are unchanged.
			String condition = "start_time='" + SportDIspInfo.startTime + "'";
			Cursor cursor = SportRecordDb.getInstance().query(null, condition, null, null);
			
			if (cursor.moveToNext()) {
				int stepsIndex = cursor.getColumnIndex("sport_steps");
				int distanceIndex = cursor.getColumnIndex("sport_distance");
				int calorieIndex = cursor.getColumnIndex("sport_calorie");
				totalsteps = cursor.getInt(stepsIndex);
				totalDistance = cursor.getFloat(distanceIndex);
				totalCalorie = cursor.getFloat(calorieIndex);
			}
			cursor.close();
		}
	}
}
