// Stand-in for the StartApp ad SDK, which is an ad service and is not rebuilt here: it shows no
// ad and only logs what would be shown.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "would show splash ad, theme " + config.theme + ", " + config.orientation);
    }

    public static void showSlider(Activity activity) {
        Log.i(TAG, "would show slider ad");
    }

    public void onBackPressed() {
        Log.i(TAG, "would show exit ad");
    }

    public void onResume() {
        Log.i(TAG, "would resume ads");
    }
}
