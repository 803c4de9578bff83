/*
 * Wraps one page of monitoring entries: data is an empty subclass of ResultPage fixed to
 * MonitorEntity, so every page field comes from ResultPage, and data is null until set.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail;

import com.fennobex.model.comm.web.ResultPage;
import com.fennobex.model.comm.web.RootResponse;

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

    public static class Data extends ResultPage<MonitorEntity> {
    }
}
