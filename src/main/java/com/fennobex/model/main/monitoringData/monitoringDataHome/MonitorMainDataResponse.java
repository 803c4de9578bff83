/*
 * Deserialization target for a monitoring overview. The response wraps one Data object that groups
 * five independent readings: weight, body fat, blood pressure, heart rate and blood sugar. Each
 * reading is its own static nested bean with an entry-time string and its measured values, so
 * every category carries its own timestamp. A category absent from the payload leaves its bean
 * null, so callers must check each one before reading it.
 */
package com.fennobex.model.main.monitoringData.monitoringDataHome;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

public class MonitorMainDataResponse extends RootResponse {
	/**
	 * Mapped by fastjson to the JSON key data, the same key BfMonitorReponse uses for its page
	 * object.
	 */
	@JSONField(name="data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 7676542486270596619L;

        /**
         * The five categories are set separately, so their entry times can differ; none of the
         * getters checks for null.
         */
        private BmiBean bmi;
        private BodyFatBean bodyFat;
        private BloodPreBean bloodPre;
        private HeartRateBean heartRate;
        private BloodSugBean bloodSug;

        public BmiBean getBmi() {
            return bmi;
        }

        public BodyFatBean getBodyFat() {
            return bodyFat;
        }

        public BloodPreBean getBloodPre() {
            return bloodPre;
        }

        public HeartRateBean getHeartRate() {
            return heartRate;
        }

        public BloodSugBean getBloodSug() {
            return bloodSug;
        }

        public void setBmi(BmiBean bmi) {
            this.bmi = bmi;
        }

        public void setBodyFat(BodyFatBean bodyFat) {
            this.bodyFat = bodyFat;
        }

        public void setBloodPre(BloodPreBean bloodPre) {
            this.bloodPre = bloodPre;
        }

        public void setHeartRate(HeartRateBean heartRate) {
            this.heartRate = heartRate;
        }

        public void setBloodSug(BloodSugBean bloodSug) {
            this.bloodSug = bloodSug;
        }

        /**
         * Holds an entry time and a weight as a float; no height or ratio is stored here.
         */
        public static class BmiBean implements Serializable {

            private String entryTime;
            private float weight;

            public String getEntryTime() {
                return entryTime;
            }

            public float getWeight() {
                return weight;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }

        /**
         * Body-fat reading with fat rate, muscle and bones as floats, each 0.0 when the payload
         * omits it.
         */
        public static class BodyFatBean implements Serializable {

            private String entryTime;
            private float fatRate;
            private float muscle;
            private float bones;

            public String getEntryTime() {
                return entryTime;
            }

            public float getFatRate() {
                return fatRate;
            }

            public float getMuscle() {
                return muscle;
            }

            public float getBones() {
                return bones;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setFatRate(float fatRate) {
                this.fatRate = fatRate;
            }

            public void setMuscle(float muscle) {
                this.muscle = muscle;
            }

            public void setBones(float bones) {
                this.bones = bones;
            }
        }

        /**
         * Blood-pressure reading with sbp, dbp and hRate as ints, each 0 when absent; this hRate
         * is separate from the one in HeartRateBean, and nothing keeps the two in step.
         */
        public static class BloodPreBean implements Serializable {

            private String entryTime;
            private int sbp;
            private int dbp;
            private int hRate;

            public String getEntryTime() {
                return entryTime;
            }

            public int getSbp() {
                return sbp;
            }

            public int getDbp() {
                return dbp;
            }

            public int getHRate() {
                return hRate;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setSbp(int sbp) {
                this.sbp = sbp;
            }

            public void setDbp(int dbp) {
                this.dbp = dbp;
            }

            public void setHRate(int hRate) {
                this.hRate = hRate;
            }
        }

        /**
         * Separate rate reading with its own entry time, so it need not match the blood-pressure
         * bean's timestamp.
         */
        public static class HeartRateBean implements Serializable {

            private String entryTime;
            private int hRate;

            public String getEntryTime() {
                return entryTime;
            }

            public int getHRate() {
                return hRate;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setHRate(int hRate) {
                this.hRate = hRate;
            }
        }

        /**
         * Blood-sugar reading kept as a float so decimal values fit, with 0.0 when absent.
         */
        public static class BloodSugBean implements Serializable {

            private String entryTime;
            private float bSug;

            public String getEntryTime() {
                return entryTime;
            }

            public float getBSug() {
                return bSug;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setBSug(float bSug) {
                this.bSug = bSug;
            }
        }
    }
}
