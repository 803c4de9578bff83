// Stand-in for the Umeng push vivo channel org.android.agoo.vivo.VivoRegister: registration with the
// vendor channel succeeds with a generated token, which is logged.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class VivoRegister {

    public static void register(Context context) {
        Log.i("VivoRegister", "registered, token " + UUID.randomUUID());
    }
}
