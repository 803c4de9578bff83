/*
 * Holds one exercise sample as text: heart rate, exercise time and step count, each kept as a
 * String with no parsing, so callers convert the values and handle null themselves.
 */
package com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor;

public class WellUserEcgSportDataModel {
    /**
     * 心率 *
     */
    private String heart;
    /**
     * 运动时间 *
     */
    private String sportTime;
    /**
     * 运动步数 *
     */
    private String steps;


    public String getHeart() {
        return heart;
    }

    public String getSportTime() {
        return sportTime;
    }

    public String getSteps() {
        return steps;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public void setSportTime(String sportTime) {
        this.sportTime = sportTime;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
