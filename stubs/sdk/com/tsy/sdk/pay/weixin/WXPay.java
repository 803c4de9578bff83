// Stand-in for tsy PayAndroid com.tsy.sdk.pay.weixin.WXPay: there is no WeChat here, so every
// payment ends unpaid, reported as cancelled.
package com.tsy.sdk.pay.weixin;

import android.content.Context;

public class WXPay {

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private static WXPay sWXPay;

    /** Only the first call sets up the instance. */
    public static void init(Context context, String wxAppId) {
        if (sWXPay == null) {
            sWXPay = new WXPay();
        }
    }

    public static WXPay getInstance() {
        return sWXPay;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
