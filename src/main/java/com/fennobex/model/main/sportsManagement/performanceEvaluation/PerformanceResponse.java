/*
 * Wraps one page of evaluations: data is an empty subclass of ResultPage fixed to SportJXPJEntity
 * that adds nothing, so every page field comes from ResultPage.
 */
package com.fennobex.model.main.sportsManagement.performanceEvaluation;

import com.fennobex.model.comm.web.ResultPage;
import com.fennobex.model.comm.web.RootResponse;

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

    public static class Data extends ResultPage<SportJXPJEntity> {
    }
}
