/*
 * Wraps a single article: data is the NewsEntity type from the news-list package, so list and
 * detail share one type, and it is null until set.
 */
package com.fennobex.model.main.newsReport.newsDetail;

import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.newsReport.newsHome.NewsEntity;

/**
 * One news article; data.newContent is its HTML.
 */
public class NewsDetailResponse extends RootResponse {
    private NewsEntity data;

    public NewsEntity getData() {
        return data;
    }

    public void setData(NewsEntity data) {
        this.data = data;
    }
}
