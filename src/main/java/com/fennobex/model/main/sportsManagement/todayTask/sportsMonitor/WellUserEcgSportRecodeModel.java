/*
 * Gathers the summary of one ECG-monitored exercise session for a user: distance and calories,
 * heart-rate and step extremes, heart-rate recovery, fatigue, time spent in four heart-rate zones
 * and the total exercise time. It only stores values; callers fill it through setters and read it
 * through getters, with no checks tying fields together.
 */
package com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor;

/**
 * Every numeric field is boxed, so a value never set stays null, and code that unboxes, for
 * example to add up the zone times, must check each one first. Relations between fields, such as
 * stepMin against stepMax, are not enforced; the setters accept any pair.
 */
public class WellUserEcgSportRecodeModel {
    /**
     * 距离 *
     */
    private Float distance;
    /**
     * 疲劳程度 *
     */
    private Integer fatigueDegree;
    /**
     * 实时最大心率 *
     */
    private Integer heartMax;
    /**
     * 最小心率 *
     */
    private Integer heartMin;
    /**
     * 心率恢复 *
     */
    private Integer heartRecovery;
    /**
     * 卡路里 *
     */
    private Float kcal;
    /**
     * 实时体征监测开始时间 *
     */
    private String monitorBeginTime;
    /**
     * 实时体征监测结束时间 *
     */
    private String monitorEndTime;
    /**
     * 运动开始时间 *
     */
    private String sportBeginTime;
    /**
     * 运动结束时间 *
     */
    private String sportEndTime;
    /**
     * 有氧区间时长 *
     */
    private Integer sportFatTime;
    /**
     * 无氧区间时长 *
     */
    private Integer sportFierceTime;
    /**
     * 平均心率 *
     */
    private Integer sportHeartAverage;
    /**
     * 运动最大心率 *
     */
    private Integer sportHeartMax;
    /**
     * 有氧下限运动最小心率 *
     */
    private Integer sportHeartMin;
    /**
     * 正常区间时长 *
     */
    private Integer sportLightTime;
    /**
     * 心肺区间时长 *
     */
    private Integer sportStrongTime;
    /**
     * 运动总时长 *
     */
    private Integer sportTime;
    /**
     * 实时最大步数 *
     */
    private Integer stepMax;
    /**
     * 实时最小步数 *
     */
    private Integer stepMin;
    /**
     * 步数 *
     */
    private Integer steps;
    /**
     * 用户编码 *
     */
    private Integer userCode;


    /**
     * Distance and kcal are Float while the other measures are Integer, so fractional values are
     * kept only for these two.
     */
    public Float getDistance() {
        return distance;
    }

    public Integer getFatigueDegree() {
        return fatigueDegree;
    }

    public Integer getHeartMax() {
        return heartMax;
    }

    public Integer getHeartMin() {
        return heartMin;
    }

    public Integer getHeartRecovery() {
        return heartRecovery;
    }

    public Float getKcal() {
        return kcal;
    }

    /**
     * Two time windows are stored: monitorBeginTime and monitorEndTime for vital-sign monitoring,
     * and sportBeginTime and sportEndTime for the exercise itself, all as Strings whose format is
     * set by whoever fills them.
     */
    public String getMonitorBeginTime() {
        return monitorBeginTime;
    }

    public String getMonitorEndTime() {
        return monitorEndTime;
    }

    public String getSportBeginTime() {
        return sportBeginTime;
    }

    public String getSportEndTime() {
        return sportEndTime;
    }

    /**
     * The four zone durations, sportLightTime, sportFatTime, sportStrongTime and sportFierceTime,
     * are independent fields; their units and how they relate to sportTime are up to the code that
     * sets them.
     */
    public Integer getSportFatTime() {
        return sportFatTime;
    }

    public Integer getSportFierceTime() {
        return sportFierceTime;
    }

    /**
     * sportHeartMax and sportHeartMin describe the exercise part, while heartMax and heartMin
     * describe the real-time monitoring, so the two pairs may differ for the same session.
     */
    public Integer getSportHeartAverage() {
        return sportHeartAverage;
    }

    public Integer getSportHeartMax() {
        return sportHeartMax;
    }

    public Integer getSportHeartMin() {
        return sportHeartMin;
    }

    public Integer getSportLightTime() {
        return sportLightTime;
    }

    public Integer getSportStrongTime() {
        return sportStrongTime;
    }

    public Integer getSportTime() {
        return sportTime;
    }

    public Integer getStepMax() {
        return stepMax;
    }

    public Integer getStepMin() {
        return stepMin;
    }

    public Integer getSteps() {
        return steps;
    }

    /**
     * userCode links the record to a user; it stays null until set.
     */
    public Integer getUserCode() {
        return userCode;
    }

    /**
     * Setters store the argument as given, null included, without checks.
     */
    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public void setFatigueDegree(Integer fatigueDegree) {
        this.fatigueDegree = fatigueDegree;
    }

    public void setHeartMax(Integer heartMax) {
        this.heartMax = heartMax;
    }

    public void setHeartMin(Integer heartMin) {
        this.heartMin = heartMin;
    }

    public void setHeartRecovery(Integer heartRecovery) {
        this.heartRecovery = heartRecovery;
    }

    public void setKcal(Float kcal) {
        this.kcal = kcal;
    }

    public void setMonitorBeginTime(String monitorBeginTime) {
        this.monitorBeginTime = monitorBeginTime;
    }

    public void setMonitorEndTime(String monitorEndTime) {
        this.monitorEndTime = monitorEndTime;
    }

    public void setSportBeginTime(String sportBeginTime) {
        this.sportBeginTime = sportBeginTime;
    }

    public void setSportEndTime(String sportEndTime) {
        this.sportEndTime = sportEndTime;
    }

    public void setSportFatTime(Integer sportFatTime) {
        this.sportFatTime = sportFatTime;
    }

    public void setSportFierceTime(Integer sportFierceTime) {
        this.sportFierceTime = sportFierceTime;
    }

    public void setSportHeartAverage(Integer sportHeartAverage) {
        this.sportHeartAverage = sportHeartAverage;
    }

    public void setSportHeartMax(Integer sportHeartMax) {
        this.sportHeartMax = sportHeartMax;
    }

    public void setSportHeartMin(Integer sportHeartMin) {
        this.sportHeartMin = sportHeartMin;
    }

    public void setSportLightTime(Integer sportLightTime) {
        this.sportLightTime = sportLightTime;
    }

    public void setSportStrongTime(Integer sportStrongTime) {
        this.sportStrongTime = sportStrongTime;
    }

    public void setSportTime(Integer sportTime) {
        this.sportTime = sportTime;
    }

    public void setStepMax(Integer stepMax) {
        this.stepMax = stepMax;
    }

    public void setStepMin(Integer stepMin) {
        this.stepMin = stepMin;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }
}
