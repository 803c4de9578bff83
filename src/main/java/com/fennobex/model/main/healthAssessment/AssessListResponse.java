package com.fennobex.model.main.healthAssessment;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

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

    public static class Data implements Serializable {
        private int totalCount;
        private List<ReportEntity> data;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<ReportEntity> getData() {
            return data;
        }

        public void setData(List<ReportEntity> data) {
            this.data = data;
        }
    }
}
