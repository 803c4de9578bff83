/*
 * Serializable report holding a list of ReportItemEntity items together with a risk date, which is
 * kept as an unparsed string; either field stays null until set.
 */
package com.fennobex.model.main.healthAssessment;

import java.io.Serializable;
import java.util.List;

public class ReportEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ReportItemEntity> data;
	private String riskDate;


	public List<ReportItemEntity> getData() {
		return data;
	}

	public String getRiskDate() {
		return riskDate;
	}

	public void setData(List<ReportItemEntity> data) {
		this.data = data;
	}

	public void setRiskDate(String riskDate) {
		this.riskDate = riskDate;
	}
	
}
