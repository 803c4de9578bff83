// Stand-in for the NetEase Yidun captcha SDK com.netease.nis.captcha.CaptchaConfiguration: the
// stand-in shows nothing, so of the settings only the listener is kept.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {

    public enum LangType { LANG_ZH_CN }

    final CaptchaListener listener;

    private CaptchaConfiguration(Builder builder) {
        listener = builder.mListener;
    }

    public static class Builder {
        private CaptchaListener mListener;

        public Builder captchaId(String captchaId) {
            return this;
        }

        public Builder url(String url) {
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            mListener = listener;
            return this;
        }

        public Builder languageType(LangType langType) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder position(int xOffset, int yOffset, int left, int top) {
            return this;
        }

        public Builder backgroundDimAmount(float amount) {
            return this;
        }

        public Builder protocol(String protocol) {
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this);
        }
    }
}
