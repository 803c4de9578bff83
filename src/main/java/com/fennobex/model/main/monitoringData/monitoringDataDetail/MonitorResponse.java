package com.fennobex.model.main.monitoringData.monitoringDataDetail;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of monitoring records.
 */
public class MonitorResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private int pageTotal;
        private int pageNo;
        private List<MonitorEntity> result;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public List<MonitorEntity> getResult() {
            return result;
        }

        public void setResult(List<MonitorEntity> result) {
            this.result = result;
        }
    }
}
