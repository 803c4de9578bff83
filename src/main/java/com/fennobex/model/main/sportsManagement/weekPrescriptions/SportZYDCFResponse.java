/*
 * Carries one sport prescription as a flat Data of fourteen fields behind getData. presId
 * identifies it, eight aerobic fields describe the aerobic part and five strength fields the
 * strength part. Every field has a plain getter and setter with no checks, so numbers start at 0
 * and strings at null until set. Nothing here ties one field to another.
 */
package com.fennobex.model.main.sportsManagement.weekPrescriptions;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * A sport prescription: aerobic and strength parts; aerobicPlan lists the week days (1-7) to train.
 */
public class SportZYDCFResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String presId;
        private String aerobicModeName;
        /**
         * Intensity is a min/max pair of ints, and nothing checks that min does not exceed max.
         */
        private int aerobicIntensityMin;
        private int aerobicIntensityMax;
        /**
         * Begin, continued and end times are three separate ints, none derived from the others, so
         * changing one leaves the other two as they were.
         */
        private int aerobicBeginTime;
        private int aerobicContinuedTime;
        private int aerobicEndTime;
        /**
         * aerobicFreq is stored on its own rather than counted from aerobicPlan, so the two can
         * disagree.
         */
        private int aerobicFreq;
        /**
         * aerobicPlan is a single string of week days 1 to 7; nothing here parses it, so a caller
         * that needs the days must split it itself.
         */
        private String aerobicPlan;
        private String strengthModeName;
        private int strengthRm;
        /**
         * strengthModeGroups and strengthModeNumbers are separate ints, so any combined figure,
         * such as 3 × 12 = 36, has to be computed by the caller.
         */
        private int strengthModeGroups;
        private int strengthModeNumbers;
        /**
         * strengthFreq, like aerobicFreq, is an independent int with no link to aerobicPlan.
         */
        private int strengthFreq;

        public String getPresId() {
            return presId;
        }

        public void setPresId(String presId) {
            this.presId = presId;
        }

        public String getAerobicModeName() {
            return aerobicModeName;
        }

        public void setAerobicModeName(String aerobicModeName) {
            this.aerobicModeName = aerobicModeName;
        }

        public int getAerobicIntensityMin() {
            return aerobicIntensityMin;
        }

        public void setAerobicIntensityMin(int aerobicIntensityMin) {
            this.aerobicIntensityMin = aerobicIntensityMin;
        }

        public int getAerobicIntensityMax() {
            return aerobicIntensityMax;
        }

        public void setAerobicIntensityMax(int aerobicIntensityMax) {
            this.aerobicIntensityMax = aerobicIntensityMax;
        }

        public int getAerobicBeginTime() {
            return aerobicBeginTime;
        }

        public void setAerobicBeginTime(int aerobicBeginTime) {
            this.aerobicBeginTime = aerobicBeginTime;
        }

        public int getAerobicContinuedTime() {
            return aerobicContinuedTime;
        }

        public void setAerobicContinuedTime(int aerobicContinuedTime) {
            this.aerobicContinuedTime = aerobicContinuedTime;
        }

        public int getAerobicEndTime() {
            return aerobicEndTime;
        }

        public void setAerobicEndTime(int aerobicEndTime) {
            this.aerobicEndTime = aerobicEndTime;
        }

        public int getAerobicFreq() {
            return aerobicFreq;
        }

        public void setAerobicFreq(int aerobicFreq) {
            this.aerobicFreq = aerobicFreq;
        }

        public String getAerobicPlan() {
            return aerobicPlan;
        }

        public void setAerobicPlan(String aerobicPlan) {
            this.aerobicPlan = aerobicPlan;
        }

        public String getStrengthModeName() {
            return strengthModeName;
        }

        public void setStrengthModeName(String strengthModeName) {
            this.strengthModeName = strengthModeName;
        }

        public int getStrengthRm() {
            return strengthRm;
        }

        public void setStrengthRm(int strengthRm) {
            this.strengthRm = strengthRm;
        }

        public int getStrengthModeGroups() {
            return strengthModeGroups;
        }

        public void setStrengthModeGroups(int strengthModeGroups) {
            this.strengthModeGroups = strengthModeGroups;
        }

        public int getStrengthModeNumbers() {
            return strengthModeNumbers;
        }

        public void setStrengthModeNumbers(int strengthModeNumbers) {
            this.strengthModeNumbers = strengthModeNumbers;
        }

        public int getStrengthFreq() {
            return strengthFreq;
        }

        public void setStrengthFreq(int strengthFreq) {
            this.strengthFreq = strengthFreq;
        }
    }
}
