/*
 * Holds the server's reply to placing an order: the inherited RootResponse part plus a nested Data
 * that carries both payment routes side by side, one string for Alipay and a WxPay object for
 * WeChat. Nothing here checks which route is filled; every field starts null until set, so a
 * caller must allow for either being absent. Data and WxPay implement Serializable themselves, so
 * they can be passed on without the outer reply.
 */
package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * Order placed: data.aliPay is the Alipay order string, data.wxPay the WeChat prepay fields.
 */
public class OrderResponse extends RootResponse {
    private Data data;

    /**
     * Null until setData runs, so check it before reading aliPay or wxPay.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String aliPay;
        /**
         * Null when the reply carries no WeChat prepay fields; a caller picking WeChat should
         * check it.
         */
        private WxPay wxPay;

        public String getAliPay() {
            return aliPay;
        }

        public void setAliPay(String aliPay) {
            this.aliPay = aliPay;
        }

        public WxPay getWxPay() {
            return wxPay;
        }

        public void setWxPay(WxPay wxPay) {
            this.wxPay = wxPay;
        }

        /**
         * All seven fields are plain strings, timestamp included, so no number parsing or checking
         * happens here.
         */
        public static class WxPay implements Serializable {
            private String appid;
            private String mch_id;
            private String prepay_id;
            private String nonce_str;
            private String timestamp;
            private String sign;
            /**
             * Kept alongside the prepay fields, so the order id travels with the WeChat data.
             */
            private String order_id;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getMch_id() {
                return mch_id;
            }

            public void setMch_id(String mch_id) {
                this.mch_id = mch_id;
            }

            public String getPrepay_id() {
                return prepay_id;
            }

            public void setPrepay_id(String prepay_id) {
                this.prepay_id = prepay_id;
            }

            public String getNonce_str() {
                return nonce_str;
            }

            public void setNonce_str(String nonce_str) {
                this.nonce_str = nonce_str;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
