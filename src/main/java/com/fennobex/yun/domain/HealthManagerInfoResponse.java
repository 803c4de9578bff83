/*
 * Holds one page of HealthManagerInfo entries together with the page number, page size and total
 * count.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class HealthManagerInfoResponse implements Serializable {
    public int pageNo;
    public int pageSize;
    public int totalCount;
    public List<HealthManagerInfo> data;
}
