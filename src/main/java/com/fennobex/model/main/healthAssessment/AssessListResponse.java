/*
 * Wraps one page of reports: data is an empty subclass of PageData fixed to ReportEntity, adds no
 * fields of its own and stays null until setData is called.
 */
package com.fennobex.model.main.healthAssessment;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

/**
 * One page of health-risk reports.
 */
public class AssessListResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends PageData<ReportEntity> {
    }
}
