// Stand-in for the iFlytek MSC SDK com.iflytek.cloud.SpeechUtility: the platform engine needs no
// app id, so this only returns the utility.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
