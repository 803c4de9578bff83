package com.fennobex.model.main.bfMeasure;

import java.io.Serializable;

/**
 * A weight kept in the scale's history: the weight in kg and when it was measured
 * (yyyy-MM-dd HH:mm).
 */
public class AicareWei implements Serializable {
    private final double weight;
    private final String measureTime;

    public AicareWei(double weight, String measureTime) {
        this.weight = weight;
        this.measureTime = measureTime;
    }

    public double getWeight() {
        return weight;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    @Override
    public String toString() {
        return "AicareWei{weight=" + weight + ", measureTime=" + measureTime + "}";
    }
}
