// Stand-in for the Umeng push OPPO channel org.android.agoo.oppo.OppoRegister: registration with the
// vendor channel succeeds with a generated token, which is logged.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "registered, token " + UUID.randomUUID());
    }
}
