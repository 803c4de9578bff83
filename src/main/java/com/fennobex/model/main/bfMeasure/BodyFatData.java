/*
 * Carries one scale reading as twelve independent fields with plain getters and setters, and turns
 * it into display text. showString builds the weight line and, only when bmi is non-zero, appends
 * eight body-composition lines, each number formatted to one decimal by f. sfr, adc and age appear
 * only in toString. Nothing checks ranges or whether the fields are consistent, and every field is
 * 0 until it is set.
 */
package com.fennobex.model.main.bfMeasure;

import java.io.Serializable;
import java.util.Locale;

/**
 * One body-fat scale reading. Percentages (bfr, sfr, rom, vwc, pp) in %, weight and bone mass (bm)
 * in kg, bmr in kcal, uvi the visceral fat level, adc the impedance.
 */
public class BodyFatData implements Serializable {
    private double weight;
    private double bmi;
    private double bfr;
    private double sfr;
    private double uvi;
    private double rom;
    private double bmr;
    private double bm;
    private double vwc;
    private double pp;
    private double adc;
    private int age;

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

    public double getBfr() {
        return bfr;
    }

    public void setBfr(double bfr) {
        this.bfr = bfr;
    }

    public double getSfr() {
        return sfr;
    }

    public void setSfr(double sfr) {
        this.sfr = sfr;
    }

    public double getUvi() {
        return uvi;
    }

    public void setUvi(double uvi) {
        this.uvi = uvi;
    }

    public double getRom() {
        return rom;
    }

    public void setRom(double rom) {
        this.rom = rom;
    }

    public double getBmr() {
        return bmr;
    }

    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    public double getBm() {
        return bm;
    }

    public void setBm(double bm) {
        this.bm = bm;
    }

    public double getVwc() {
        return vwc;
    }

    public void setVwc(double vwc) {
        this.vwc = vwc;
    }

    public double getPp() {
        return pp;
    }

    public void setPp(double pp) {
        this.pp = pp;
    }

    public double getAdc() {
        return adc;
    }

    public void setAdc(double adc) {
        this.adc = adc;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The reading as shown on the measuring screen: the weight, and the body composition when the
     * scale measured it (BMI not 0).
     */
    public String showString() {
        // The weight line is always present; a weight of 72.04 is written as 72.0 followed by kg.
        String text = "体重:" + f(weight) + "kg";
        // A bmi of exactly 0, the default, is taken to mean no composition was measured, so a
        // weight-only reading stays on one line.
        if (bmi != 0) {
            text += "\nBMI:" + f(bmi) + "\n体脂率:" + f(bfr) + "%\n肌肉率:" + f(rom) + "%\n水分:" + f(vwc)
                    + "%\n骨量:" + f(bm) + "kg\n内脏脂肪等级:" + f(uvi) + "\n蛋白质:" + f(pp)
                    + "%\n基础代谢:" + f(bmr) + "kcal";
        }
        return text;
    }

    /**
     * Rounds to one decimal and always uses a dot; Locale.US stops locales that write a comma from
     * changing the text, so 23.456 becomes 23.5.
     */
    private static String f(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    @Override
    public String toString() {
        // Lists every field with Java's default double formatting, so unlike showString it keeps
        // full precision.
        return "BodyFatData{weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr + ", sfr=" + sfr
                + ", uvi=" + uvi + ", rom=" + rom + ", bmr=" + bmr + ", bm=" + bm + ", vwc=" + vwc
                + ", pp=" + pp + ", adc=" + adc + ", age=" + age + "}";
    }
}
