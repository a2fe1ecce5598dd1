// Stand-in for the Google Mobile Ads SDK (not served here): an interstitial shown as a Toast.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads on the main thread; stays unloaded while AdRequest.failForTests is set. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdRequest.failForTests;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Only a loaded ad shows, once: a Toast "AdMob interstitial". */
    public void show() {
        if (loaded) {
            loaded = false;
            Toast.makeText(context, "AdMob interstitial", Toast.LENGTH_SHORT).show();
        }
    }
}
