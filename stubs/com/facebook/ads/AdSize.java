// Stand-in for the Facebook Audience Network SDK (not served here): banner heights.
package com.facebook.ads;

/** Full width x the given height in dp. */
public enum AdSize {
    BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90);

    final int height;

    AdSize(int heightDp) {
        height = heightDp;
    }
}
