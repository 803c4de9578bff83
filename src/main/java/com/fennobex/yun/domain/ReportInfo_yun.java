/*
 * Plain serializable holder, so a list of report types can be passed in an Intent extra.
 */
package com.fennobex.yun.domain;

import java.io.Serializable;

/**
 * 举报类型：id、名称，selected 记录列表中是否选中。
 */
public class ReportInfo_yun implements Serializable {

	public int id;

	public String typename;

	public boolean selected;
}
