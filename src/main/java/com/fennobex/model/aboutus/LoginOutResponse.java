package com.fennobex.model.aboutus;

import com.fennobex.model.comm.web.RootResponse;

/**
 * 退出登录的返回。
 */
public class LoginOutResponse extends RootResponse {
}
