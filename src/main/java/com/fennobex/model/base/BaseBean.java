package com.fennobex.model.base;

import com.fennobex.model.comm.web.RootResponse;

/**
 * 带类型数据的接口返回，用于 VolleyInterfaceAbs。
 */
public class BaseBean<T> extends RootResponse {

	public T data;
}
