// Stand-in for the StartApp SDK (not served here): init shows a splash Toast unless disabled; tests make loads fail.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class StartAppSDK {

    /** Set only by tests: while true, every StartApp load fails and no interstitial shows. */
    public static boolean failForTests;

    /** The splash shows once the caller is done, unless StartAppAd.disableSplash() was called by then. */
    public static void init(final Context context, String appId, boolean returnAds) {
        StartAppAd.splashDisabled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!StartAppAd.splashDisabled) {
                    Toast.makeText(context, "StartApp splash", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
