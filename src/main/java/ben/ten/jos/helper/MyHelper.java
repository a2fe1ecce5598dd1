package ben.ten.jos.helper;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app's settings, as plain static fields with their defaults, and the interstitial counting
 * rules. Runs and tests assign the fields directly.
 */
public class MyHelper {

    /** 2 web pages, 1 images. */
    public static int mode = 2;
    /** The server holding each package's slides.json and policy page. */
    public static String server = "http://localhost:8080/";
    /** The policy page's file name; "X" turns the privacy policy off. */
    public static String privpol = "policy.html";

    // Ad switches.
    public static boolean adm_bnr = false, stap_bnr = false, fb_bnr = false;
    public static boolean adm_int = false, fb_int = false, stap_int = false;
    public static boolean startappOn = false;

    /** Banner positions: 1/3/5 bottom, 2/4/6 top (AdMob/StartApp/Facebook). */
    public static int admBnrPos = 0, stapBnrPos = 0, fbBnrPos = 0;
    /** Network codes: 0 none, 1 AdMob, 2 Facebook, 3 StartApp; intSplash 3 keeps the StartApp splash. */
    public static int intExit = 0, nativeExit = 0, nativePop = 0, intSplash = 0;

    // Ad ids (placeholders).
    public static String stapId = "0";
    public static String admBannerId = "0", admNativeExitId = "0", admIntId = "0";
    public static String fbBannerId = "0", fbNativeExitId = "0", fbIntId = "0";

    /** Last-page action: "X" wraps, or a value ending in #dlink, #web or #pack. */
    public static String xpack = "X";
    /** An interstitial shows on every intersInterval-th count. */
    public static int intersInterval = 3;

    public static int intersCount;
    static boolean intersRandom;

    private static final Random RANDOM = new Random();

    public static int getMode() {
        return mode;
    }

    public static String getHome(String pkg) {
        return server + pkg + "/slides.json";
    }

    public static String getPrivpol(String pkg) {
        if (privpol.equalsIgnoreCase("X")) {
            return "X";
        }
        return server + pkg + "/" + privpol;
    }

    public static String getXpack() {
        return xpack;
    }

    public static boolean getAdm_bnr() {
        return adm_bnr;
    }

    public static boolean getStap_bnr() {
        return stap_bnr;
    }

    public static boolean getFb_bnr() {
        return fb_bnr;
    }

    public static int getAdmBnrPos() {
        return admBnrPos;
    }

    public static int getStapBnrPos() {
        return stapBnrPos;
    }

    public static int getFbBnrPos() {
        return fbBnrPos;
    }

    public static boolean getAdm_int() {
        return adm_int;
    }

    public static boolean getFb_int() {
        return fb_int;
    }

    public static boolean getStap_int() {
        return stap_int;
    }

    public static int getIntExit() {
        return intExit;
    }

    public static int getNativeExit() {
        return nativeExit;
    }

    public static int getNativePop() {
        return nativePop;
    }

    public static boolean getStartappOn() {
        return startappOn;
    }

    public static String getStapId() {
        return stapId;
    }

    public static int getIntSplash() {
        return intSplash;
    }

    public static String getAdmBannerId() {
        return admBannerId;
    }

    public static String getAdmNativeExitId() {
        return admNativeExitId;
    }

    public static String getFbBannerId() {
        return fbBannerId;
    }

    public static String getFbNativeExitId() {
        return fbNativeExitId;
    }

    public static String getAdmIntId() {
        return admIntId;
    }

    public static String getFbIntId() {
        return fbIntId;
    }

    /** The screen's width in pixels. */
    public static int getScreenW() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** A random int from min to max, both included. */
    public static int randomNum(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    // ------------------------------------------------------------------> Interstitials

    public static void setIntersCount() {
        intersCount++;
    }

    /** True on every intersInterval-th count. */
    public static boolean isShowInters() {
        return intersCount % intersInterval == 0;
    }

    /** Random mode is on when more than one interstitial network is enabled. */
    public static void setIntersRand() {
        int n = (adm_int ? 1 : 0) + (fb_int ? 1 : 0) + (stap_int ? 1 : 0);
        intersRandom = n > 1;
    }

    public static boolean isIntersRandom() {
        return intersRandom;
    }

    /** One of the enabled networks at random: 1 AdMob, 2 Facebook, 3 StartApp; 0 when none. */
    public static int getRandShow() {
        List<Integer> on = new ArrayList<>();
        if (adm_int) {
            on.add(1);
        }
        if (fb_int) {
            on.add(2);
        }
        if (stap_int) {
            on.add(3);
        }
        if (on.isEmpty()) {
            return 0;
        }
        return on.get(RANDOM.nextInt(on.size()));
    }
}
