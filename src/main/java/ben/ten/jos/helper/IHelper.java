package ben.ten.jos.helper;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Holds one AdMob and one Facebook interstitial, with the ids from MyHelper. The app hands it
 * its context once through init.
 */
public class IHelper {

    private static Context context;
    private static com.google.android.gms.ads.InterstitialAd admInt;
    private static com.facebook.ads.InterstitialAd fbInt;

    /** Called once by the Application; only the application context is kept. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void loadAdm() {
        admInt = new com.google.android.gms.ads.InterstitialAd(context);
        admInt.setAdUnitId(MyHelper.getAdmIntId());
        admInt.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFB() {
        fbInt = new com.facebook.ads.InterstitialAd(context, MyHelper.getFbIntId());
        fbInt.loadAd();
    }

    /** Shows the AdMob interstitial only when it has loaded, then loads the next one. */
    public static void showAdm() {
        if (admInt != null && admInt.isLoaded()) {
            admInt.show();
            loadAdm();
        }
    }

    /** Shows the Facebook interstitial only when it has loaded, then loads the next one. */
    public static void showFB() {
        if (fbInt != null && fbInt.isAdLoaded()) {
            fbInt.show();
            loadFB();
        }
    }

    /** Destroys the Facebook interstitial and drops both. */
    public static void setAdsNull() {
        if (fbInt != null) {
            fbInt.destroy();
        }
        fbInt = null;
        admInt = null;
    }
}
