package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Main-state reply: message is a notice to show unless it is "0"; data.ifShowPay is "show" or "no_show".
 */
public class OOrderResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String ifShowPay;

        public String getIfShowPay() {
            return ifShowPay;
        }

        public void setIfShowPay(String ifShowPay) {
            this.ifShowPay = ifShowPay;
        }
    }
}
