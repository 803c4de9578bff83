package com.fennobex.model.main.sportsManagement.performanceEvaluation;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of sport performance evaluations.
 */
public class PerformanceResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private int pageTotal;
        private List<SportJXPJEntity> result;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public List<SportJXPJEntity> getResult() {
            return result;
        }

        public void setResult(List<SportJXPJEntity> result) {
            this.result = result;
        }
    }
}
