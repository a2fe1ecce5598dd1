// Stand-in for the Facebook Audience Network SDK (not served here): settings; tests make loads fail.
package com.facebook.ads;

public class AdSettings {

    /** Set only by tests: while true, every Facebook load fails and interstitials stay unloaded. */
    public static boolean failForTests;

    public static void addTestDevice(String deviceHash) {
    }
}
