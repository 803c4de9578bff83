/*
 * Holds one page of assessment lists together with the total count, page number and page size.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class AssessDataResponse implements Serializable {
    public int totalCount;
    public int pageNo;
    public int pageSize;
    public List<AssessListData> data;
}
