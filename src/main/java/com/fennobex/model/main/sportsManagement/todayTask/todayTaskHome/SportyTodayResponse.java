/*
 * Carries the reply for the day's exercise task screen: a first-registration flag, the step goal
 * range, warm-up time, aerobic duration and frequency ranges, the goal, arranged and actual
 * exercise times, an exercise-load type and a target heart-rate range. Fastjson reads the "data"
 * key into the nested Data object, and callers read it through getters.
 */
package com.fennobex.model.main.sportsManagement.todayTask.todayTaskHome;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

public class SportyTodayResponse extends RootResponse {

    /**
     * The explicit name keeps the JSON key "data" fixed whatever this field is called.
     */
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * As a static nested class it can be created without an enclosing response object. Every
     * quantity except comFlag and sportType is a String preset to "0", so when the reply leaves a
     * key out the getter returns "0" instead of null; callers must parse the text, and
     * Integer.parseInt(getGoalWalkMin()) yields 0 for a missing goal.
     */
    public static class  Data implements Serializable{
        /**
         * Fixed version id for Java serialization; changing it breaks reading instances serialized
         * earlier.
         */
        private static final long serialVersionUID = -1609011491354822070L;

        /**
         * 是否 首次注册填写基本信息 ：0 未 1 注册*
         */
        private int comFlag;
        /**
         * 目标步数 下限 *
         */
        private String goalWalkMin="0";
        /**
         * 目标步数上限*
         */
        private String goalWalkMax="0";
        /**
         * 热身运动时间 *
         */
        private String heatSportTime="0";
        /**
         * 最小有氧持续时间 *
         */
        private String sportContTimeMin="0";
        /**
         * 最大有氧持续时间*
         */
        private String sportContTimeMax="0";

        /**
         * 目标运动时间 包括安排的和运动的时间之和 *
         */
        private String goalSportTime="0";

        /**
         * 运动时间 包括安排的运动时间和用户额外运动的*
         */
        private String sportTime="0";
        /**
         * 最小有氧频率 *
         */
        private String sportFreMin="0";
        /**
         * 安排的运动时间*
         */
        private String arrangeSportTime="0";
        /**
         * 最大有氧频率*
         */
        private String sportFreMax="0";
        /**
         * 运动量类型 *
         */
        private int sportType = 0;
        /**
         * 目标 心率下限 *
         */
        private String goalHeartRateMin="0";
        /**
         * 目标心率上限 *
         */
        private String goalHeartRateMax="0";


        /**
         * Getters return stored values unchanged; no field is derived from another here, so
         * goalSportTime is not computed from arrangeSportTime and sportTime in this class.
         */
        public String getArrangeSportTime() {
            return arrangeSportTime;
        }

        /**
         * comFlag and sportType are ints, so an absent key leaves 0, matching the "0" preset of
         * the String fields.
         */
        public int getComFlag() {
            return comFlag;
        }

        public String getGoalHeartRateMax() {
            return goalHeartRateMax;
        }

        public String getGoalHeartRateMin() {
            return goalHeartRateMin;
        }

        public String getGoalSportTime() {
            return goalSportTime;
        }

        public String getGoalWalkMax() {
            return goalWalkMax;
        }

        public String getGoalWalkMin() {
            return goalWalkMin;
        }

        public String getHeatSportTime() {
            return heatSportTime;
        }

        public String getSportContTimeMax() {
            return sportContTimeMax;
        }

        public String getSportContTimeMin() {
            return sportContTimeMin;
        }

        public String getSportFreMax() {
            return sportFreMax;
        }

        public String getSportFreMin() {
            return sportFreMin;
        }

        public String getSportTime() {
            return sportTime;
        }

        public int getSportType() {
            return sportType;
        }

        /**
         * Setters accept any text, including values that do not parse as numbers or a minimum
         * above its maximum; any checks fall to the caller.
         */
        public void setArrangeSportTime(String arrangeSportTime) {
            this.arrangeSportTime = arrangeSportTime;
        }

        public void setComFlag(int comFlag) {
            this.comFlag = comFlag;
        }

        public void setGoalHeartRateMax(String goalHeartRateMax) {
            this.goalHeartRateMax = goalHeartRateMax;
        }

        public void setGoalHeartRateMin(String goalHeartRateMin) {
            this.goalHeartRateMin = goalHeartRateMin;
        }

        public void setGoalSportTime(String goalSportTime) {
            this.goalSportTime = goalSportTime;
        }

        public void setGoalWalkMax(String goalWalkMax) {
            this.goalWalkMax = goalWalkMax;
        }

        public void setGoalWalkMin(String goalWalkMin) {
            this.goalWalkMin = goalWalkMin;
        }

        public void setHeatSportTime(String heatSportTime) {
            this.heatSportTime = heatSportTime;
        }

        public void setSportContTimeMax(String sportContTimeMax) {
            this.sportContTimeMax = sportContTimeMax;
        }

        public void setSportContTimeMin(String sportContTimeMin) {
            this.sportContTimeMin = sportContTimeMin;
        }

        public void setSportFreMax(String sportFreMax) {
            this.sportFreMax = sportFreMax;
        }

        public void setSportFreMin(String sportFreMin) {
            this.sportFreMin = sportFreMin;
        }

        public void setSportTime(String sportTime) {
            this.sportTime = sportTime;
        }

        public void setSportType(int sportType) {
            this.sportType = sportType;
        }
    }


}
