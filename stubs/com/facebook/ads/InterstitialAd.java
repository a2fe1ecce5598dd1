// Stand-in for the Facebook Audience Network SDK (not served here): an interstitial shown as a Toast.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    /** Loads on the main thread; stays unloaded while AdSettings.failForTests is set. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdSettings.failForTests;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Only a loaded ad shows, once: a Toast "Facebook interstitial". */
    public void show() {
        if (loaded) {
            loaded = false;
            Toast.makeText(context, "Facebook interstitial", Toast.LENGTH_SHORT).show();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
