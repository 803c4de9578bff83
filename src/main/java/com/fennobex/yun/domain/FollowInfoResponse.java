/*
 * Holds one page of FollowInfo entries together with the page number, page size and total count.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

public class FollowInfoResponse implements Serializable {
    public int pageNo;
    public int pageSize;
    public int totalCount;
    public List<FollowInfo> data;
}
