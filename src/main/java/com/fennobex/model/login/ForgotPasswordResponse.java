package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Picture captcha: ckCode is the AES-encrypted captcha text, ckKey identifies it when it is checked.
 */
public class ForgotPasswordResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String ckKey;
        private String ckCode;

        public String getCkKey() {
            return ckKey;
        }

        public void setCkKey(String ckKey) {
            this.ckKey = ckKey;
        }

        public String getCkCode() {
            return ckCode;
        }

        public void setCkCode(String ckCode) {
            this.ckCode = ckCode;
        }
    }
}
