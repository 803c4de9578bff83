package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Registration reply; message tells why it failed.
 */
public class UserRegisterResponse extends RootResponse {
}
