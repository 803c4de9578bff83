/*
 * Holds the payload of a verification reply: getData returns the nested Data, which is null until
 * setData is called, and both of its names stay null until they are set.
 */
package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Reply of the captcha and SMS-code checks; data names the account the checked phone belongs to.
 */
public class VerificationCodePictureResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both fields are plain strings with no checks, so either may be null or empty, and nothing
     * here makes loginName and userName agree.
     */
    public static class Data implements Serializable {
        private String loginName;
        private String userName;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
