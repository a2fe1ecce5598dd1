// Stand-in for the StartApp SDK (not served here): an interstitial shown as a Toast.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

    static boolean splashDisabled;
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    /**
     * Shows a Toast "StartApp interstitial", unless StartAppSDK.failForTests is set (then nothing
     * is loaded). Returns whether it showed.
     */
    public boolean showAd() {
        if (StartAppSDK.failForTests) {
            return false;
        }
        Toast.makeText(context, "StartApp interstitial", Toast.LENGTH_SHORT).show();
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
