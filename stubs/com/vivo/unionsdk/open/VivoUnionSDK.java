// Stand-in for vivo's Union SDK (sign-in and billing, not served): it only logs the app id it was started with.
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i("VivoUnionSDK", "initSdk " + appId + " debug=" + debug);
    }
}
