/*
 * Serializable holder for one set of health measurements: blood pressure, pulse, blood sugar,
 * height, weight and body-composition values, plus a date and a free-text field. Every value is
 * kept as a string with no parsing or range check, so callers convert them as needed.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail;

import java.io.Serializable;

public class MonitorEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mDate;
	/**
	 * Numeric fields start as the string "0" rather than null, so a reading that was never set can
	 * be shown or parsed without a null check; mDate has no default and stays null, and envText
	 * starts empty.
	 */
	private String sbp = "0";
	private String dbp = "0";
	private String pulse = "0";
	private String bs = "0";
	private String height = "0";
	private String weight = "0";
	private String envText = "";
	private String fatRatio = "0";
	private String muscle = "0";
	private String bones = "0";
	private String viscertalFatLevel = "0";
	private String water = "0";
	private String heat = "0";
	private String protein = "0";
	private String basicMetabolism = "0";

	public String getBasicMetabolism() {
		return basicMetabolism;
	}

	public String getBones() {
		return bones;
	}

	public String getBs() {
		return bs;
	}

	public String getDbp() {
		return dbp;
	}

	public String getEnvText() {
		return envText;
	}

	public String getFatRatio() {
		return fatRatio;
	}

	public String getHeat() {
		return heat;
	}

	public String getHeight() {
		return height;
	}

	public String getMDate() {
		return mDate;
	}

	public String getMuscle() {
		return muscle;
	}

	public String getProtein() {
		return protein;
	}

	public String getPulse() {
		return pulse;
	}

	public String getSbp() {
		return sbp;
	}

	public String getViscertalFatLevel() {
		return viscertalFatLevel;
	}

	public String getWater() {
		return water;
	}

	public String getWeight() {
		return weight;
	}

	public void setBasicMetabolism(String basicMetabolism) {
		this.basicMetabolism = basicMetabolism;
	}

	public void setBones(String bones) {
		this.bones = bones;
	}

	/**
	 * Setters store whatever they receive, including null, which replaces the "0" default, so code
	 * that parses these values must still handle null and non-numeric text.
	 */
	public void setBs(String bs) {
		this.bs = bs;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public void setEnvText(String envText) {
		this.envText = envText;
	}

	public void setFatRatio(String fatRatio) {
		this.fatRatio = fatRatio;
	}

	public void setHeat(String heat) {
		this.heat = heat;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setMDate(String mDate) {
		this.mDate = mDate;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public void setViscertalFatLevel(String viscertalFatLevel) {
		this.viscertalFatLevel = viscertalFatLevel;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

}
