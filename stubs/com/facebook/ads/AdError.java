// Stand-in for the Facebook Audience Network SDK (not served here): why a load failed.
package com.facebook.ads;

public class AdError {

    /** What every failed load reports. */
    static final AdError NO_FILL = new AdError();
}
