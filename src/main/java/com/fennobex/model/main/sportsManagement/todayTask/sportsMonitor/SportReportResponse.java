/*
 * Models the server's exercise report reply. Fastjson reads the "data" key into a Data object
 * holding average heart rate and average steps as ints, staHeart and staStep as floats, and
 * staTime as an int.
 */
package com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

public class SportReportResponse extends RootResponse {

    @JSONField(name = "data")
    private SportReportResponse.Data data;

    public SportReportResponse.Data getData() {
        return data;
    }

    public void setData(SportReportResponse.Data data) {
        this.data = data;
    }

    /**
     * All fields are primitives, so a key missing from the reply reads as 0 or 0.0 rather than
     * null, and callers cannot tell an absent value from a real zero.
     */
    public class Data implements Serializable {


        private int aveHeart;

        private int aveStep;

        private float staHeart;

        private float staStep;

        private int staTime;

        public int getAveHeart() {
            return aveHeart;
        }

        public int getAveStep() {
            return aveStep;
        }

        public float getStaHeart() {
            return staHeart;
        }

        public float getStaStep() {
            return staStep;
        }

        public int getStaTime() {
            return staTime;
        }

        public void setAveHeart(int aveHeart) {
            this.aveHeart = aveHeart;
        }

        public void setAveStep(int aveStep) {
            this.aveStep = aveStep;
        }

        public void setStaHeart(float staHeart) {
            this.staHeart = staHeart;
        }

        public void setStaStep(float staStep) {
            this.staStep = staStep;
        }

        public void setStaTime(int staTime) {
            this.staTime = staTime;
        }
    }

}
