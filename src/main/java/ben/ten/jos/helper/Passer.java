/*
 * A fragment sets one network flag with its matching ad, plus the URL, before starting
 * DialogActivity, which reads them back through the getters; these static slots are the only link
 * between the two.
 */
package ben.ten.jos.helper;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

/**
 * Carries the download URL and the native ad (if any) from a fragment to DialogActivity. The
 * values are static and stay until they are set again.
 */
public class Passer {

    /**
     * DialogActivity tests these in the order adm, fb, stap, so a caller should leave at most one
     * true and set the ad that belongs to it, since the dialog uses that ad as soon as its flag is
     * true.
     */
    private static boolean adm, fb, stap;
    private static NativeExpressAdView admNatX;
    private static NativeAd fbNatX;
    private static StartAppNativeAd stapNatX;
    /**
     * The download URL; null until the first setUrl.
     */
    private static String url;

    public static void setAdm(boolean adm) {
        Passer.adm = adm;
    }

    public static void setFb(boolean fb) {
        Passer.fb = fb;
    }

    public static void setStap(boolean stap) {
        Passer.stap = stap;
    }

    public static void setAdmNatX(NativeExpressAdView admNatX) {
        Passer.admNatX = admNatX;
    }

    public static void setFbNatX(NativeAd fbNatX) {
        Passer.fbNatX = fbNatX;
    }

    public static void setStapNatX(StartAppNativeAd stapNatX) {
        Passer.stapNatX = stapNatX;
    }

    public static void setUrl(String url) {
        Passer.url = url;
    }

    public static boolean isAdm() {
        return adm;
    }

    public static boolean isFb() {
        return fb;
    }

    public static boolean isStap() {
        return stap;
    }

    public static NativeExpressAdView getAdmNatX() {
        return admNatX;
    }

    public static NativeAd getFbNatX() {
        return fbNatX;
    }

    public static StartAppNativeAd getStapNatX() {
        return stapNatX;
    }

    public static String getUrl() {
        return url;
    }
}
