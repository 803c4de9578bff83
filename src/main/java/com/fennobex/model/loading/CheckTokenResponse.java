package com.fennobex.model.loading;

import com.fennobex.model.comm.web.RootResponse;

/**
 * 校验token的返回：data 为 true 表示token仍然有效。
 */
public class CheckTokenResponse extends RootResponse {

	private boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
