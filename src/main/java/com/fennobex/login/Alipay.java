package com.fennobex.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Pays an order with Alipay. The Alipay SDK is not part of this build, so no payment can be made:
 * doPay always ends with onCancel, on the main thread, as when the user leaves the Alipay page.
 */
public class Alipay {
    private AlipayResultCallBack mCallback;

    public interface AlipayResultCallBack {
        /** Paid; resultInfo is Alipay's result string. */
        void onSuccess(String resultInfo);

        /** 1 result could not be parsed, 2 payment failed, 3 network error. */
        void onError(int error_code);

        void onCancel();

        /** The result is still being confirmed. */
        void onDealing();
    }

    /**
     * params is the signed order string the server made for Alipay.
     */
    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mCallback = callback;
    }

    public void doPay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCancel();
            }
        });
    }
}
