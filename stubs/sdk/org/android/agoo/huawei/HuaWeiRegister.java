// Stand-in for the Umeng push Huawei channel org.android.agoo.huawei.HuaWeiRegister: registration with the
// vendor channel succeeds with a generated token, which is logged.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

public class HuaWeiRegister {

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "registered, token " + UUID.randomUUID());
    }
}
