// Part of the device stand-ins: how the body-fat scales (AicareScale, XunScale) work out a body composition
// from the weight and body-fat rate given to them and the user the phone sent them (sex, age, height), the
// way bioimpedance scales estimate it from the lean mass.
package com.fennobex.devices;

class BodyComposition {
    final double weight;
    final double fat;
    final double bmi;
    final double subcutaneous;
    final int visceral;
    final double muscle;
    final int bmr;
    final double bone;
    final double water;
    final double protein;

    BodyComposition(double weight, double fat, int heightCm) {
        double lean = weight * (1 - fat / 100);
        this.weight = weight;
        this.fat = fat;
        bmi = tenths(weight / Math.pow(heightCm / 100.0, 2));
        subcutaneous = tenths(fat * 0.85);
        visceral = Math.max(1, (int) Math.round(fat / 3));
        muscle = tenths((100 - fat) * 0.6);
        bmr = (int) Math.round(370 + 21.6 * lean);
        bone = tenths(lean * 0.05);
        water = tenths((100 - fat) * 0.73);
        protein = tenths((100 - fat) * 0.2);
    }

    static double tenths(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A value in tenths as the scales send it. */
    static int x10(double v) {
        return (int) Math.round(v * 10);
    }
}
