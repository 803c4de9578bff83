package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Registration-card check: on success data.token is the token for the registration that follows.
 */
public class RegisterCardResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
