// Stand-in for the Umeng push Xiaomi channel org.android.agoo.xiaomi.MiPushRegistar: registration with the
// vendor channel succeeds with a generated token, which is logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
        Log.i("MiPushRegistar", "registered, token " + UUID.randomUUID());
    }
}
