package com.fennobex.model.comm.ecgdata;

/**
 * App-wide static display state with no locking.
 */
public class EcgDispInfo {
	public static String starttime = "";
	public static int heartrate = 0; // 心率
	public static int mBreateRate = 0; // 呼吸率
	public static int mStepFre = 0; // 步频
	public static int mSport = 0; // 运动量
	public static int attitudes = 0; // 姿态
	public static int alarmTimes = 0; // 报警次数
	public static int mSteps = 0; // 步数
	public static long mStepsChangeTime = 0; // 步数信息变化时间
	public static float totalsteps; // 总步数
	public static float totalDistance;// 总里程
	public static float calorie; // 总热量
	
	/**
	 * Leaves mSteps and mStepsChangeTime untouched; every other field returns to its initial
	 * value.
	 */
	public static void reset(){
		alarmTimes = 0;
		starttime = "";
		heartrate = 0; // 心率
		mBreateRate = 0; // 呼吸率
		mStepFre = 0; // 步频
		mSport = 0; // 运动量
		attitudes = 0; // 姿态
		totalsteps = 0; // 总步数
		totalDistance = 0;// 总里程
		calorie = 0; // 总热量
	}
}
