/*
 * Averages heart-rate samples into an integer resting rate and asks for a re-measure when it lies
 * outside 50 to 100.
 */
package com.fennobex.comm.sportecg;

public class RestingEcgMeasureManager {
    private int sumHr = 0;
    private int hrTimes = 0;
    private final int MAX_HR = 100;
    private final int MIN_HR = 50;

    public RestingEcgMeasureManager() {
    }

    public void addNewHr(int hr) {
        sumHr += hr;
        hrTimes++;
    }

    public int getRestingHr() {
        return (sumHr == 0 || hrTimes == 0) ? 0 : sumHr / hrTimes;
    }

    /**
     * With no samples the rate is 0, below 50, so this returns true until reset data is refilled.
     */
    public boolean needReMeasure() {
        int hr = getRestingHr();
        if (hr > MAX_HR || hr < MIN_HR) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        sumHr = 0;
        hrTimes = 0;
    }
}
