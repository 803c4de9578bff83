package com.fennobex.yun.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's health-manager applications; data stays null until set.
 */
public class MyApplyHistoryInfo_yun implements Serializable {
	public int pageNo;
	public int pageSize;
	public int totalCount;
	public List<ApplyHistoryInfo_yun> data;
}
