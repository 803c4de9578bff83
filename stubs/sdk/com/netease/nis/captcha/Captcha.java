// Stand-in for the NetEase Yidun captcha SDK com.netease.nis.captcha.Captcha: shows nothing and
// answers validate() on the main thread with a passed check, whose token "captcha-<uuid>" the
// backend stand-in accepts.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {

    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration mConfiguration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public void init(CaptchaConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void validate() {
        final CaptchaListener listener = mConfiguration == null ? null : mConfiguration.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
                listener.onValidate("true", "captcha-" + UUID.randomUUID(), "");
            }
        });
    }
}
