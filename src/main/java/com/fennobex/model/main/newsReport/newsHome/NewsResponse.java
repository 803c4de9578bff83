package com.fennobex.model.main.newsReport.newsHome;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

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

    public static class Data implements Serializable {
        private int pageTotal;
        private List<NewsEntity> result;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public List<NewsEntity> getResult() {
            return result;
        }

        public void setResult(List<NewsEntity> result) {
            this.result = result;
        }
    }
}
