// Stand-in for the StartApp ad SDK, which is an ad service and is not rebuilt here: it shows no
// ad and only logs what would be done.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

    public static void init(Context context, String devId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init developer " + devId + ", app " + appId);
    }
}
