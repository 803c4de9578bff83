/*
 * Wraps one page of articles: data is an empty subclass of ResultPage fixed to NewsEntity, so
 * every page field comes from ResultPage.
 */
package com.fennobex.model.main.newsReport.newsHome;

import com.fennobex.model.comm.web.ResultPage;
import com.fennobex.model.comm.web.RootResponse;

/**
 * One page of news.
 */
public class NewsResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends ResultPage<NewsEntity> {
    }
}
