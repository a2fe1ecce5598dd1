// Stand-in for the Google Mobile Ads SDK (not served here): an empty request; tests make loads fail.
package com.google.android.gms.ads;

public class AdRequest {

    /** Set only by tests: while true, every AdMob load fails and interstitials stay unloaded. */
    public static boolean failForTests;

    /** The error code given to onAdFailedToLoad (no fill). */
    static final int ERROR_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
