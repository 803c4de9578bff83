/*
 * Holds the current sport session summary in static fields that are shared across the app.
 */
package com.fennobex.model.comm.sportecg;

public class SportDIspInfo {
	public static String startTime = "";
	public static String recordTime = "";
	public static int recordNum;
	public static long timeInterval;
	public static byte sportType;
	public static int sportMaxHr;
	/**
	 * Starts at 1000, but clear() sets it to 0. clear() leaves sportType unchanged.
	 */
	public static int sportMinHr = 1000;
	public static int sportAvgHr;
	public static float totalCarloies;
	public static float totalDistance;
	public static int totalSteps;

	public static void clear() {
		startTime = "";
		recordTime = "";
		recordNum = 0;
		timeInterval = 0;
		sportMaxHr = 0;
		sportMinHr = 0;
		sportAvgHr = 0;
		totalCarloies = 0;
		totalDistance = 0;
		totalSteps = 0;
	}
}
