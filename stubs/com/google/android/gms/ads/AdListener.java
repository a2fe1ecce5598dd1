// Stand-in for the Google Mobile Ads SDK (not served here): listener with empty callbacks.
package com.google.android.gms.ads;

/** Callbacks of a load; both empty, override what you need. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
