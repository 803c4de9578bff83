package com.fennobex.model.login;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Reply to the payment confirmation: data is the annual card bought (number and password).
 */
public class UserNumberResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String makeCard;
        private String cardPass;

        public String getMakeCard() {
            return makeCard;
        }

        public String getCardPass() {
            return cardPass;
        }
    }
}
