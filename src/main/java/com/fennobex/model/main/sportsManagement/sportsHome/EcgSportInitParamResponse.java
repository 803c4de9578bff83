/*
 * Carries the server's reply holding the settings an ECG-monitored exercise session starts from:
 * aerobic zone bounds and aerobic time, warm-up, duration and cool-down times, step targets,
 * height and weight, heart rate and the aerobic mode with its description. Fastjson fills the
 * outer object and reads the "data" key into the nested Data holder, and callers then read each
 * value through its getter. Data has no logic of its own, so checks on ranges or missing values
 * fall to whoever reads it.
 */
package com.fennobex.model.main.sportsManagement.sportsHome;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Adds only the data payload; anything else in the reply comes from RootResponse.
 */
public class EcgSportInitParamResponse extends RootResponse {

    /**
     * Binds the JSON key "data" explicitly, so renaming this field or its accessors does not
     * change the name read from the reply.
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
     * As a static nested class it can be created on its own, without an enclosing response object.
     * Most fields are boxed, so a key missing from the reply leaves its value null, and callers
     * that unbox, for example to compare a heart rate against aerobicMin, must check for null
     * first.
     */
    public static class Data implements Serializable{
        /**
         * Fixed version id for Java serialization; changing it makes instances serialized earlier
         * fail to deserialize.
         */
        private static final long serialVersionUID = 7758597931653175025L;

        /**
         * 有氧时间 *
         */
        private Integer aerobicTime;
        /**
         * 有氧区间下限 *
         */
        private Double aerobicMin;
        /**
         * 有氧区间上限*
         */
        private Double aerobicMax;

        /**
         * 运动前准备时间 *
         */
        private Integer beginTime;
        /**
         * 1 设置 ，2 自动设置 *
         */
        private Integer isSetStep;
        /**
         * 持续时间取值范围 *
         */
        private Integer continuedTime;
        /**
         * 恢复时间 表示运动后的冷却时间*
         */
        private Integer endTime;
        /**
         * 有氧运动模式 *
         */
        private String aerobicMode;
        /**
         * 个人 身高 *
         */
        private Double height;
        /**
         * 目标步数下限 *
         */
        private Integer targetStepMin;
        /**
         * 目标步数上限 *
         */
        private Integer targetStepMax;
        /**
         * 个人 体重 *
         */
        private Double weight;

        /**
         * 心率 *
         */
        private Integer heart;


        /**
         * 有氧运动模式描述 *
         */
        private String aerobicModeName;


        /**
         * These three fields get preset values at construction, so when the reply leaves out their
         * keys the presets stay: getNoticeEcg returns 1, getNoticeMeasure 2 and
         * getBeginSportEcgTime 1 instead of null.
         */
        private Integer noticeEcg=1;
        private Integer noticeMeasure=2;

        private Integer beginSportEcgTime=1;



        /**
         * Getters and setters do no conversion or checking; a value set, null included, is
         * returned unchanged.
         */
        public Double getAerobicMax() {
            return aerobicMax;
        }

        public Double getAerobicMin() {
            return aerobicMin;
        }

        public String getAerobicMode() {
            return aerobicMode;
        }

        public String getAerobicModeName() {
            return aerobicModeName;
        }

        public Integer getAerobicTime() {
            return aerobicTime;
        }

        public Integer getBeginSportEcgTime() {
            return beginSportEcgTime;
        }

        public Integer getBeginTime() {
            return beginTime;
        }

        public Integer getContinuedTime() {
            return continuedTime;
        }

        public Integer getEndTime() {
            return endTime;
        }

        public Integer getHeart() {
            return heart;
        }

        public Double getHeight() {
            return height;
        }

        public Integer getIsSetStep() {
            return isSetStep;
        }

        public Integer getNoticeEcg() {
            return noticeEcg;
        }

        public Integer getNoticeMeasure() {
            return noticeMeasure;
        }

        public Integer getTargetStepMax() {
            return targetStepMax;
        }

        public Integer getTargetStepMin() {
            return targetStepMin;
        }

        public Double getWeight() {
            return weight;
        }

        public void setAerobicMax(Double aerobicMax) {
            this.aerobicMax = aerobicMax;
        }

        public void setAerobicMin(Double aerobicMin) {
            this.aerobicMin = aerobicMin;
        }

        public void setAerobicMode(String aerobicMode) {
            this.aerobicMode = aerobicMode;
        }

        public void setAerobicModeName(String aerobicModeName) {
            this.aerobicModeName = aerobicModeName;
        }

        public void setAerobicTime(Integer aerobicTime) {
            this.aerobicTime = aerobicTime;
        }

        public void setBeginSportEcgTime(Integer beginSportEcgTime) {
            this.beginSportEcgTime = beginSportEcgTime;
        }

        public void setBeginTime(Integer beginTime) {
            this.beginTime = beginTime;
        }

        public void setContinuedTime(Integer continuedTime) {
            this.continuedTime = continuedTime;
        }

        public void setEndTime(Integer endTime) {
            this.endTime = endTime;
        }

        public void setHeart(Integer heart) {
            this.heart = heart;
        }

        public void setHeight(Double height) {
            this.height = height;
        }

        public void setIsSetStep(Integer isSetStep) {
            this.isSetStep = isSetStep;
        }

        public void setNoticeEcg(Integer noticeEcg) {
            this.noticeEcg = noticeEcg;
        }

        public void setNoticeMeasure(Integer noticeMeasure) {
            this.noticeMeasure = noticeMeasure;
        }

        public void setTargetStepMax(Integer targetStepMax) {
            this.targetStepMax = targetStepMax;
        }

        public void setTargetStepMin(Integer targetStepMin) {
            this.targetStepMin = targetStepMin;
        }

        public void setWeight(Double weight) {
            this.weight = weight;
        }
    }


}
