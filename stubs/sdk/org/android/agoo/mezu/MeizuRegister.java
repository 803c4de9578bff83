// Stand-in for the Umeng push Meizu channel org.android.agoo.mezu.MeizuRegister: registration with the
// vendor channel succeeds with a generated token, which is logged.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "registered, token " + UUID.randomUUID());
    }
}
