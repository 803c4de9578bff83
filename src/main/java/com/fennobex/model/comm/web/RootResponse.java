package com.fennobex.model.comm.web;

/**
 * 接口返回的公共部分 {code, message, data}。code "000000" 表示成功，
 * "000004" 表示登录已失效（由调用方处理）。data 由各子类按自己的类型声明。
 */
public class RootResponse {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return "000000".equals(code);
	}
}
