// Stand-in for the Google Mobile Ads SDK (not served here): an ad size in dp.
package com.google.android.gms.ads;

public class AdSize {

    /** Full width x 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    /** Width in dp, or -1 for the full width. */
    final int width;
    final int height;

    public AdSize(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }
}
