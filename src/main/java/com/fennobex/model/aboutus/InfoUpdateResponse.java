package com.fennobex.model.aboutus;

import com.fennobex.model.comm.web.RootResponse;

/**
 * 修改用户信息的返回。
 */
public class InfoUpdateResponse extends RootResponse {
}
