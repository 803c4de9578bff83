package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Reply to the payment confirmation; only its arrival matters.
 */
public class UserNumberResponse extends RootResponse {
}
