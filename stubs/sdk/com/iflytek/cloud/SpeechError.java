// Stand-in for the iFlytek MSC SDK com.iflytek.cloud.SpeechError: a synthesis error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
