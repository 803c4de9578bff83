package com.fennobex.yun.domain;

import com.fennobex.model.comm.web.RootResponse;

/**
 * 云健康接口的返回 {code, message, data}，data 的类型由 T 给出。
 */
public class RootResponse_yun<T> extends RootResponse {

	public T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
