/*
 * Wraps the quiet-ECG upload reply: getData returns a nested Data holding the upper and lower
 * target heart rates as ints, both 0 until set.
 */
package com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Reply to the quiet-ECG upload: the target heart-rate range for the sport.
 */
public class QuietUploadResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Max and min are separate ints and nothing enforces min ≤ max; a range of 100 to 130 is
         * stored as goalHeartRateMin 100 and goalHeartRateMax 130.
         */
        private int goalHeartRateMax;
        private int goalHeartRateMin;

        public int getGoalHeartRateMax() {
            return goalHeartRateMax;
        }

        public void setGoalHeartRateMax(int goalHeartRateMax) {
            this.goalHeartRateMax = goalHeartRateMax;
        }

        public int getGoalHeartRateMin() {
            return goalHeartRateMin;
        }

        public void setGoalHeartRateMin(int goalHeartRateMin) {
            this.goalHeartRateMin = goalHeartRateMin;
        }
    }
}
