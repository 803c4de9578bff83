/*
 * Deprecated value holder for one exercise entry: a duration and an energy value as text, an int
 * id and a double kcal, all set together by the constructor and changeable later through setters.
 */
package com.fennobex.model.main.sportsManagement.sportsDiary;

/**
 * description: 运动日记的实体bean
 */
@Deprecated
public class SportsDiaryEntity {
    private String sportsTime;      //运动时间长度
    private String tenergy;         //运动的能量消耗
    private int sprotId;            //运动的id
    private double kcal;            //千卡

    /**
     * This is the only constructor and there is no no-argument form, so every instance needs all
     * four values up front.
     */
    public SportsDiaryEntity(String sportsTime, String tenergy, int sprotId, double kcal) {
        this.sportsTime = sportsTime;
        this.tenergy = tenergy;
        this.sprotId = sprotId;
        this.kcal = kcal;
    }


    public double getKcal() {
        return kcal;
    }

    public String getSportsTime() {
        return sportsTime;
    }

    public int getSprotId() {
        return sprotId;
    }

    public String getTenergy() {
        return tenergy;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public void setSportsTime(String sportsTime) {
        this.sportsTime = sportsTime;
    }

    public void setSprotId(int sprotId) {
        this.sprotId = sprotId;
    }

    public void setTenergy(String tenergy) {
        this.tenergy = tenergy;
    }
}
