// Stand-in for the vivo push SDK com.vivo.push.PushClient: turning push on succeeds (state 0) and
// gives a generated registration id.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    private static PushClient sInstance;
    private String mRegId;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return true;
    }

    public String getRegId() {
        return mRegId;
    }

    public void turnOnPush(IPushActionListener listener) {
        synchronized (this) {
            if (mRegId == null) {
                mRegId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        listener.onStateChanged(0);
    }

    /** The stand-in needs no manifest entries. */
    public void checkManifest() throws VivoPushException {
    }
}
