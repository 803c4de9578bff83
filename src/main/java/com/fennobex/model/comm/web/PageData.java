package com.fennobex.model.comm.web;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list as the server sends it under "data": the total count, the page asked for and its rows.
 */
public class PageData<T> implements Serializable {
    private int totalCount;
    private int pageSize;
    private int pageNo;
    private List<T> data;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
