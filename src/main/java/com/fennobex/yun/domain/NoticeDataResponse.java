/*
 * Holds one page of NoticeData_yun entries together with the page number, page size and total
 * count.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class NoticeDataResponse implements Serializable {
    public int pageNo;
    public int pageSize;
    public int totalCount;
    public List<NoticeData_yun> data;
}
