/*
 * Wraps the user's latest body measures: getData returns a nested Data of three independent
 * doubles, each 0 until it is set.
 */
package com.fennobex.model.main.sportsManagement.sportsDiary;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * The user's latest height (cm), weight (kg) and BMI.
 */
public class BMIResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private double height;
        private double weight;
        /**
         * bmi is stored rather than computed from height and weight here, so it can disagree with
         * them; 170 cm and 65 kg would give 65 / 1.7² ≈ 22.5.
         */
        private double bmi;

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getBmi() {
            return bmi;
        }

        public void setBmi(double bmi) {
            this.bmi = bmi;
        }
    }
}
