/*
 * Holds one page of HealthManagerInfo entries along with the total, page count, page and page
 * size.
 */
package com.fennobex.yun.domain;

import java.util.List;

/**
 * 首页数据
 */
public class HomeData_yun {
    public int total;
    public int total_page;
    public int page;
    public int pagesize;
    public List<HealthManagerInfo> data;
}
