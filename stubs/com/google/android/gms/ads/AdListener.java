// Stand-in for the Google Mobile Ads SDK (not served here): listener with empty callbacks.
package com.google.android.gms.ads;

/** Callbacks of a load or a shown interstitial; all empty, override what you need. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
