/*
 * Holds one record of exercise metrics as plain String values, read and written through bean
 * accessors and serializable with a fixed version id. It does no parsing, checking or computing.
 * avgHeart, totalStep and avgStep are stored exactly as given, and nothing ties them to the
 * numbered heart and step slots, so callers convert the text to numbers themselves.
 */
package com.fennobex.model.main.sportsManagement.performanceEvaluation;

import com.fennobex.comm.utils.BeanToStringUtil;

import java.io.Serializable;

public class SportJXPJEntity implements Serializable {
	
	/**
	 * The fixed id keeps earlier serialized instances readable after compatible edits; changing it
	 * makes them fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7838272786363152060L;
	/**
	 * Every field is a String and starts as null, so a getter on an unset field returns null, and
	 * any numeric use needs a null check and a parse.
	 */
	private String distent;
	private String kcal;
	private String sportTimes;
	private String heart1;
	private String heart2;
	private String heart3;
	private String step1;
	private String step2;
	private String step3;
	private String sportDate;
	private String avgHeart;
	private String totalStep;
	private String avgStep;
	public String getAvgHeart() {
		return avgHeart;
	}
	public String getAvgStep() {
		return avgStep;
	}
	public String getDistent() {
		return distent;
	}
	public String getHeart1() {
		return heart1;
	}
	public String getHeart2() {
		return heart2;
	}
	public String getHeart3() {
		return heart3;
	}
	public String getKcal() {
		return kcal;
	}
	public String getSportDate() {
		return sportDate;
	}
	public String getSportTimes() {
		return sportTimes;
	}
	public String getStep1() {
		return step1;
	}
	public String getStep2() {
		return step2;
	}
	public String getStep3() {
		return step3;
	}
	public String getTotalStep() {
		return totalStep;
	}
	public void setAvgHeart(String avgHeart) {
		this.avgHeart = avgHeart;
	}
	public void setAvgStep(String avgStep) {
		this.avgStep = avgStep;
	}
	public void setDistent(String distent) {
		this.distent = distent;
	}
	public void setHeart1(String heart1) {
		this.heart1 = heart1;
	}
	public void setHeart2(String heart2) {
		this.heart2 = heart2;
	}
	public void setHeart3(String heart3) {
		this.heart3 = heart3;
	}
	public void setKcal(String kcal) {
		this.kcal = kcal;
	}
	public void setSportDate(String sportDate) {
		this.sportDate = sportDate;
	}
	public void setSportTimes(String sportTimes) {
		this.sportTimes = sportTimes;
	}
	public void setStep1(String step1) {
		this.step1 = step1;
	}
	public void setStep2(String step2) {
		this.step2 = step2;
	}
	public void setStep3(String step3) {
		this.step3 = step3;
	}
	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}	
	
	@Override
	public String toString() {
		// The text form is built by BeanToStringUtil from this object rather than from a field
		// list kept by hand here.
		return BeanToStringUtil.getToString(this);
	}

}
