package com.fennobex.model.comm.web;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list as the server sends it under "result": the number of pages, the page asked for and its rows.
 */
public class ResultPage<T> implements Serializable {
    private int pageTotal;
    private int pageNo;
    private List<T> result;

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

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
