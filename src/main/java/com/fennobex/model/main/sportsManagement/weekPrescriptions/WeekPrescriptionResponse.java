/*
 * Wraps one page of weekly prescriptions: data extends PageData with DataBean elements. Each
 * DataBean holds one week's count, a date, an id, an energy text, a page address and a status
 * code.
 */
package com.fennobex.model.main.sportsManagement.weekPrescriptions;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * One page of weekly sport prescriptions; isPerform 1 done, 2 expired, 3 not started, 4 running.
 */
public class WeekPrescriptionResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends PageData<Data.DataBean> {
        public static class DataBean implements Serializable {
            private int weekTimes;
            /**
             * disDate is a string and is neither parsed nor validated here.
             */
            private String disDate;
            /**
             * drId is an int here, while drId in the diet-prescription reply is a String, so the
             * two need converting before they can be compared.
             */
            private int drId;
            /**
             * aerobicExerciseEnergy is text, so any numeric use needs parsing first.
             */
            private String aerobicExerciseEnergy;
            private String sport_url;
            /**
             * isPerform is a plain int. Values outside 1-4 are not rejected, and the default 0
             * matches none of the four states.
             */
            private int isPerform;

            public int getWeekTimes() {
                return weekTimes;
            }

            public void setWeekTimes(int weekTimes) {
                this.weekTimes = weekTimes;
            }

            public String getDisDate() {
                return disDate;
            }

            public void setDisDate(String disDate) {
                this.disDate = disDate;
            }

            public int getDrId() {
                return drId;
            }

            public void setDrId(int drId) {
                this.drId = drId;
            }

            public String getAerobicExerciseEnergy() {
                return aerobicExerciseEnergy;
            }

            public void setAerobicExerciseEnergy(String aerobicExerciseEnergy) {
                this.aerobicExerciseEnergy = aerobicExerciseEnergy;
            }

            public String getSport_url() {
                return sport_url;
            }

            public void setSport_url(String sport_url) {
                this.sport_url = sport_url;
            }

            public int getIsPerform() {
                return isPerform;
            }

            public void setIsPerform(int isPerform) {
                this.isPerform = isPerform;
            }
        }
    }
}
