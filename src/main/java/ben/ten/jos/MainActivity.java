/*
 * Hosts one content fragment, a web fragment or an image fragment depending on MyHelper.getMode(),
 * and places ads around it: a bottom and a top banner, interstitials on pager page changes, and a
 * native-ad exit dialog. Each banner slot uses the first enabled provider (AdMob, StartApp or
 * Facebook) whose position code matches. Back presses go first to the fragment's reqBackPress,
 * whose code decides whether popExit runs at once or after a second press. popExit and the
 * loadNat* methods share the native-ad fields and the isNatPop and loadOnce flags: the first ad
 * callback dismisses waitDialog and either hands the ad to the fragment's dialogInterface or
 * builds the exit dialog here. On a launch where the policy value is not "X" and acceptance is not
 * yet stored, the privacy policy is fetched in the background and shown in a dialog that only its
 * Accept button closes.
 */
package ben.ten.jos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ben.ten.jos.fragment.FragmentImage;
import ben.ten.jos.fragment.FragmentWeb;
import ben.ten.jos.helper.IHelper;
import ben.ten.jos.helper.Interfaces;
import ben.ten.jos.helper.MyHelper;
import ben.ten.jos.helper.MyParser;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.hkm.ezwebview.webviewclients.HClient;
import com.hkm.ezwebview.webviewleakfix.NonLeakingWebView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager calls notifyPagerPageChanged to trigger interstitials, and the content fragment calls
 * the loadNat* methods to request a native ad for its own dialog.
 */
public class MainActivity extends AppCompatActivity implements Interfaces.MyPagerListener, Interfaces.nativeInterface {

    /**
     * Bottom (R.id.ads) and top (R.id.adsTop) banner containers. Each is assigned only when a
     * provider and position match in onCreate, so either can stay null, and onConfigurationChanged
     * checks for that.
     */
    private FrameLayout bnrContainer, bnrTopContainer;
    /**
     * One-shot flags set to true in onCreate. The first successful load clears them, so later
     * refresh callbacks neither re-add the view nor preload interstitials again. Failure callbacks
     * hide the container only while a flag is still true.
     */
    private boolean bnrLoadedOnce, bnrTopLoadedOnce;
    /**
     * AdMob banner views, created only by loadAdmBanner and loadTopAdmBanner. The lifecycle
     * methods forward pause, resume and destroy to them when they are non-null.
     */
    private com.google.android.gms.ads.AdView adViewB, adViewTop;
    /**
     * Facebook banner views. They are destroyed and nulled in onDestroy, and also before each one
     * is recreated in its load method.
     */
    @Nullable
    private com.facebook.ads.AdView bnrAdViewFB, bnrAdViewTopFB;
    /**
     * Both are centered horizontally. One is aligned to the parent's bottom and the other to its
     * top, and they are passed with addView when the banners are attached.
     */
    private RelativeLayout.LayoutParams bannerParameters, bannerTopParameters;
    /**
     * Set to true for 1500 ms after a back press that returns code 2. A second press inside that
     * window runs popExit.
     */
    private boolean isExit;
    /**
     * The fragment currently shown. It is set by switchContent or restored from the fragment
     * manager in onCreate, and onSaveInstanceState checks its type.
     */
    private Fragment contentFragment;
    /**
     * Native ad objects, one per provider, shared by popExit, the loadNat* methods and exitDialog.
     * Each request makes a fresh instance, and destroyNativeExit clears them when the exit dialog
     * is dismissed.
     */
    private NativeExpressAdView admNatX;
    private NativeAd fbNatX;
    private StartAppNativeAd stapNatX;
    /**
     * Assigned only in mode 2, to the web fragment. onConfigurationChanged calls hideView and
     * showView on it only in that mode.
     */
    public Interfaces.OListener oListener;
    /**
     * Receives the loaded native ad when a request came from a loadNat* method (isNatPop true).
     */
    public Interfaces.dialogInterface dialogInterface;
    private FragmentWeb fragWeb;
    private FragmentImage fragImage;
    private StartAppAd startAppAd;
    /**
     * A non-cancelable spinner dialog, shown while a native ad loads and while the privacy policy
     * is fetched. It is built in onCreate, so it exists before any of those paths run.
     */
    private Dialog waitDialog;
    /**
     * Stores the "me_executed" flag under "privpolPREF". It is assigned only when a policy is
     * configured, and the Accept button writes to it.
     */
    private SharedPreferences prefPol;
    /**
     * True when the native request came from the fragment through loadNat*, and false when it came
     * from popExit. The ad callbacks use it to choose between dialogInterface.loadMyDialog and
     * exitDialog.
     */
    boolean isNatPop;
    /**
     * Set to true at the start of each native request. The first callback, success or failure,
     * clears it, so one request opens at most one dialog even if the SDK calls back again.
     */
    boolean loadOnce;

    /**
     * AdMob banners are paused before super.onPause. StartApp is forwarded only when it is enabled
     * and the ad object exists.
     */
    @Override
    protected void onPause() {
        if (adViewB != null) {
            adViewB.pause();
        }
        if (adViewTop != null) {
            adViewTop.pause();
        }
        super.onPause();
        if (MyHelper.getStartappOn()) {
            if (startAppAd != null) {
                startAppAd.onPause();
            }
        }

    }

    /**
     * This mirrors onPause in reverse: super runs first, then StartApp, then both AdMob banners
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyHelper.getStartappOn()) {
            if (startAppAd != null) {
                startAppAd.onResume();
            }
        }
        if (adViewB != null) {
            adViewB.resume();
        }
        if (adViewTop != null) {
            adViewTop.resume();
        }
    }

    /**
     * Banner views are destroyed before super.onDestroy. The Facebook ones are also nulled, and
     * IHelper.setAdsNull is called so the helper drops its ad state along with this activity.
     */
    @Override
    public void onDestroy() {
        if (adViewB != null) {
            adViewB.destroy();
        }
        if (adViewTop != null) {
            adViewTop.destroy();
        }
        if (bnrAdViewFB != null) {
            bnrAdViewFB.destroy();
            bnrAdViewFB = null;
        }
        if (bnrAdViewTopFB != null) {
            bnrAdViewTopFB.destroy();
            bnrAdViewTopFB = null;
        }
        IHelper.setAdsNull();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before content is added.
        final Window mWin = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWin.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When StartApp is enabled, the SDK is initialised with the configured id. Its splash ad
        // is disabled unless getIntSplash() returns 3.
        if (MyHelper.getStartappOn()) {
            // --> StartApp.
            startAppAd = new StartAppAd(this);
            StartAppSDK.init(this, MyHelper.getStapId(), true);
            if (MyHelper.getIntSplash() != 3) {
                StartAppAd.disableSplash();
            }
        }
        // --> FRAGMENTS
        FragmentManager fragmentManager = getSupportFragmentManager();
        // In mode 2, if the fragment manager already restored a web fragment under its tag, that
        // fragment is reused instead of adding a second copy. The listener fields belong to the
        // new activity instance, so they are wired again in both branches.
        if (MyHelper.getMode() == 2) {
            if (savedInstanceState != null && fragmentManager.findFragmentByTag(FragmentWeb.ARG_ITEM_ID) != null) {
                fragWeb = (FragmentWeb) fragmentManager.findFragmentByTag(FragmentWeb.ARG_ITEM_ID);
                contentFragment = fragWeb;
                setOListener(fragWeb);
                setDialogInterface(fragWeb);
            } else {
                fragWeb = new FragmentWeb();
                setOListener(fragWeb);
                setDialogInterface(fragWeb);
                switchContent(fragWeb, FragmentWeb.ARG_ITEM_ID);
            }
        } else if (MyHelper.getMode() == 1) {
            // Mode 1 uses the image fragment and locks the screen to portrait. For any other mode
            // no fragment is created, and fragWeb and fragImage stay null.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (savedInstanceState != null && fragmentManager.findFragmentByTag(FragmentImage.ARG_ITEM_ID) != null) {
                fragImage = (FragmentImage) fragmentManager.findFragmentByTag(FragmentImage.ARG_ITEM_ID);
                contentFragment = fragImage;
                setDialogInterface(fragImage);
            } else {
                fragImage = new FragmentImage();
                setDialogInterface(fragImage);
                switchContent(fragImage, FragmentImage.ARG_ITEM_ID);
            }
        }
        // --> Banners
        if (MyHelper.getStartappOn()) {
            startAppAd = new StartAppAd(this);
        }
        // The flag must be true before a loader runs, so that the first banner callback can attach
        // or show the banner.
        bnrLoadedOnce = true;
        bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Codes 1, 3 and 5 mean bottom, and 2, 4 and 6 mean top, for AdMob, StartApp and Facebook.
        // The first match in that order wins. Example: AdMob on with position 2 and Facebook on
        // with position 5 gives a Facebook bottom banner (the AdMob check wants 1) and an AdMob
        // top banner.
        if (MyHelper.getAdm_bnr() && MyHelper.getAdmBnrPos() == 1) {// Admob Bottom
            bnrContainer = (FrameLayout) findViewById(R.id.ads);
            loadAdmBanner();
        } else if (MyHelper.getStap_bnr() && MyHelper.getStapBnrPos() == 3) {// StartApp
            bnrContainer = (FrameLayout) findViewById(R.id.ads);
            loadStapBanner();
        } else if (MyHelper.getFb_bnr() && MyHelper.getFbBnrPos() == 5) {// FaceBook
            bnrContainer = (FrameLayout) findViewById(R.id.ads);
            loadFbBanner();
        }
        // --> Top Banner
        bnrTopLoadedOnce = true;
        bannerTopParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerTopParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerTopParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (MyHelper.getAdm_bnr() && MyHelper.getAdmBnrPos() == 2) {// Admob Top
            bnrTopContainer = (FrameLayout) findViewById(R.id.adsTop);
            loadTopAdmBanner();
        } else if (MyHelper.getStap_bnr() && MyHelper.getStapBnrPos() == 4) {// StartApp
            bnrTopContainer = (FrameLayout) findViewById(R.id.adsTop);
            loadTopStapBanner();
        } else if (MyHelper.getFb_bnr() && MyHelper.getFbBnrPos() == 6) {// FaceBook
            bnrTopContainer = (FrameLayout) findViewById(R.id.adsTop);
            loadTopFbBanner();
        }
        // --> Check FullScreen
        if (!MyHelper.getAdm_bnr() && (MyHelper.getAdm_int() || MyHelper.getIntExit() == 1)) {
            IHelper.loadAdm();
        }
        if (!MyHelper.getFb_bnr() && (MyHelper.getFb_int() || MyHelper.getIntExit() == 2)) {
            IHelper.loadFB();
        }
        // Both are called once before any page change. showMyInters calls setIntersCount again on
        // every page change.
        MyHelper.setIntersRand();
        MyHelper.setIntersCount();
        setupWaitDialog();
        // A policy value of "X" (in either case) means there is no policy. Otherwise the dialog
        // appears on every launch until Accept stores "me_executed". waitDialog is shown first and
        // dismissed when the background fetch returns.
        String pp = MyHelper.getPrivpol(getPackageName());
        if (!pp.equalsIgnoreCase("X")) {
            prefPol = getSharedPreferences("privpolPREF", Context.MODE_PRIVATE);
            boolean check = prefPol.getBoolean("me_executed", false);
            if (!check) {
                waitDialog.show();
                loadPrivPol(pp);
            }
        }

    }

    /**
     * Saves the tag of the fragment currently shown under "content". onCreate restores by looking
     * the fragment up by tag, not by reading this key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (MyHelper.getMode() == 2) {
            if (contentFragment instanceof FragmentWeb) {
                outState.putString("content", FragmentWeb.ARG_ITEM_ID);
            }
        } else if (MyHelper.getMode() == 1) {
            if (contentFragment instanceof FragmentImage) {
                outState.putString("content", FragmentImage.ARG_ITEM_ID);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Pops the whole back stack synchronously before the replace, so the new fragment is never
     * stacked on older entries. Only fragments other than FragmentWeb are added to the back stack,
     * under their tag. With a null fragment, the stack is only cleared and contentFragment is left
     * unchanged.
     */
    public void switchContent(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        while (fragmentManager.popBackStackImmediate())
            ;
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);

            if (!(fragment instanceof FragmentWeb)) {
                transaction.addToBackStack(tag);
            }

            transaction.commit();
            contentFragment = fragment;
        }
    }

    public void setOListener(Interfaces.OListener oListener) {
        this.oListener = oListener;
    }

    public void setDialogInterface(Interfaces.dialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    /**
     * Acts only in mode 2. Landscape hides the fragment's views through oListener and hides any
     * visible banner container, and every other orientation shows them again. The visibility
     * checks touch only containers that exist and are in the opposite state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MyHelper.getMode() == 2) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                oListener.hideView();
                if (bnrContainer != null && bnrContainer.getVisibility() == View.VISIBLE) {
                    bnrContainer.setVisibility(View.GONE);
                }
                if (bnrTopContainer != null && bnrTopContainer.getVisibility() == View.VISIBLE) {
                    bnrTopContainer.setVisibility(View.GONE);
                }
            } else {
                oListener.showView();
                if (bnrContainer != null && bnrContainer.getVisibility() == View.GONE) {
                    bnrContainer.setVisibility(View.VISIBLE);
                }
                if (bnrTopContainer != null && bnrTopContainer.getVisibility() == View.GONE) {
                    bnrTopContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each page change reported by the pager runs the interstitial logic.
     */
    @Override
    public void notifyPagerPageChanged() {
        showMyInters();
    }

    /**
     * The counter is updated before isShowInters is asked. In random mode, getRandShow picks 1 for
     * AdMob, 2 for Facebook or 3 for StartApp, and any other value shows nothing. Otherwise a
     * fixed priority applies: AdMob, then Facebook, then StartApp.
     */
    private void showMyInters() {
        MyHelper.setIntersCount();
        if (MyHelper.isShowInters()) {
            if (MyHelper.isIntersRandom()) {
                int show = MyHelper.getRandShow();
                if (show == 1) {
                    IHelper.showAdm();
                } else if (show == 2) {
                    IHelper.showFB();
                } else if (show == 3) {
                    startAppAd.showAd();
                }
            } else {
                if (MyHelper.getAdm_int()) {
                    IHelper.showAdm();
                } else if (MyHelper.getFb_int()) {
                    IHelper.showFB();
                } else if (MyHelper.getStap_int()) {
                    startAppAd.showAd();
                }
            }
        }
    }

    /**
     * The fragment decides with its return code. Code 1 runs the exit flow at once, and code 2
     * asks for a second press. Any other code (0 by default) does nothing here, and super is never
     * called, so the activity does not finish by itself. Example: presses at 0 s and 1 s exit,
     * while a second press at 2 s only starts a new 1500 ms window.
     */
    @Override
    public void onBackPressed() {
        int backCode = 0;
        if (MyHelper.getMode() == 2) {
            backCode = fragWeb.reqBackPress();
        } else if (MyHelper.getMode() == 1) {
            backCode = fragImage.reqBackPress();
        }

        if (backCode == 1) {
            popExit();
        } else if (backCode == 2) {
            if (isExit) {
                popExit();
            } else {
                isExit = true;
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 1500);
            }
        }
    }

    /**
     * isNatPop is false here, so the loaded ad ends up in exitDialog. When getNativeExit() is 0,
     * the plain dialog opens with no native request. Values 1 to 3 select AdMob, Facebook or
     * StartApp, and waitDialog stays up until that provider calls back.
     */
    private void popExit() {
        isNatPop = false;
        loadOnce = true;
        if (MyHelper.getNativeExit() == 0) {
            exitDialog(false, false, false);
        } else {
            waitDialog.show();
            if (MyHelper.getNativeExit() == 1) {
                // Any earlier native ad object is dropped and a new one is built, because each
                // exit attempt needs a fresh load.
                if (admNatX != null) {
                    admNatX = null;
                }
                admNatX = new NativeExpressAdView(this);
                admExit();
            } else if (MyHelper.getNativeExit() == 2) {
                if (fbNatX != null) {
                    fbNatX = null;
                }
                fbNatX = new NativeAd(this, MyHelper.getFbNativeExitId());
                fbExit();
            } else if (MyHelper.getNativeExit() == 3) {
                if (stapNatX != null) {
                    stapNatX = null;
                }
                stapNatX = new StartAppNativeAd(this);
                stapExit();
            }
        }
    }

    /**
     * The native-ad loaders are called by the fragment through nativeInterface. They match the
     * matching branch of popExit, except isNatPop is true, so the result goes to
     * dialogInterface.loadMyDialog. That call takes which provider succeeded (AdMob, Facebook,
     * StartApp) plus the matching ad object.
     */
    @Override
    public void loadNatAdm() {
        if (admNatX != null) {
            admNatX = null;
        }
        admNatX = new NativeExpressAdView(this);
        waitDialog.show();
        isNatPop = true;
        loadOnce = true;
        admExit();
    }

    @Override
    public void loadNatFb() {
        if (fbNatX != null) {
            fbNatX = null;
        }
        fbNatX = new NativeAd(this, MyHelper.getFbNativeExitId());
        waitDialog.show();
        isNatPop = true;
        loadOnce = true;
        fbExit();
    }

    @Override
    public void loadNatStap() {
        if (stapNatX != null) {
            stapNatX = null;
        }
        stapNatX = new StartAppNativeAd(this);
        waitDialog.show();
        isNatPop = true;
        loadOnce = true;
        stapExit();
    }

    /**
     * Requests a 280 x 280 native express ad. Both callbacks are gated by loadOnce, so only the
     * first one dismisses waitDialog and opens a dialog. A success passes the ad view along, and a
     * failure opens the dialog with every flag false.
     */
    private void admExit() {
        AdSize adSize = new AdSize(280, 280);
        admNatX.setAdSize(adSize);
        admNatX.setAdUnitId(MyHelper.getAdmNativeExitId());

        admNatX.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (loadOnce) {
                    loadOnce = false;
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    if (isNatPop) {
                        dialogInterface.loadMyDialog(true, false, false, admNatX, null, null);
                    } else {
                        exitDialog(true, false, false);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (loadOnce) {
                    loadOnce = false;
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (isNatPop) {
                        dialogInterface.loadMyDialog(false, false, false, null, null, null);
                    } else {
                        exitDialog(false, false, false);
                    }
                }
            }
        });
        // loadAd is called only after the listener is attached, so neither outcome is missed.
        admNatX.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same one-shot pattern as admExit. On success, only the Facebook flag and fbNatX are passed
     * on. Clicks need no handling here, because exitDialog registers the ad views for interaction.
     */
    private void fbExit() {
        fbNatX.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (loadOnce) {
                    loadOnce = false;
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (isNatPop) {
                        dialogInterface.loadMyDialog(false, false, false, null, null, null);
                    } else {
                        exitDialog(false, false, false);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadOnce) {
                    loadOnce = false;
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (isNatPop) {
                        dialogInterface.loadMyDialog(false, true, false, null, fbNatX, null);
                    } else {
                        exitDialog(false, true, false);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        if (!"958ad39af2a3412120e235831803b419".equalsIgnoreCase("X")) {
            AdSettings.addTestDevice("958ad39af2a3412120e235831803b419");
        }
        // MediaCacheFlag.ALL asks the SDK to cache the ad's images before onAdLoaded, so the card
        // can show them right away.
        fbNatX.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Requests one StartApp native ad and has its bitmaps downloaded automatically. A received
     * callback with an empty ad list is handled like a failure. Otherwise an impression is sent
     * for the first ad before the dialog shows it.
     */
    private void stapExit() {
        stapNatX.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)                // Load # Native Ads
                .setAutoBitmapDownload(true)    // Retrieve Images object
                .setPrimaryImageSize(2),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        if (loadOnce) {
                            loadOnce = false;
                            ArrayList<NativeAdDetails> nativeAdsList = stapNatX.getNativeAds();    // get NativeAds list
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            if (nativeAdsList.size() > 0) {
                                NativeAdDetails mStap = nativeAdsList.get(0);
                                mStap.sendImpression(MainActivity.this);
                                if (isNatPop) {
                                    dialogInterface.loadMyDialog(false, false, true, null, null, stapNatX);
                                } else {
                                    exitDialog(false, false, true);
                                }
                            } else {
                                if (isNatPop) {
                                    dialogInterface.loadMyDialog(false, false, false, null, null, null);
                                } else {
                                    exitDialog(false, false, false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        if (loadOnce) {
                            loadOnce = false;
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            if (isNatPop) {
                                dialogInterface.loadMyDialog(false, false, false, null, null, null);
                            } else {
                                exitDialog(false, false, false);
                            }
                        }
                    }
                });
    }

    /**
     * The wait dialog cannot be cancelled by back or by an outside touch. It goes away only when a
     * load or fetch path dismisses it. The transparent window background leaves only the
     * dialog_wait layout visible.
     */
    private void setupWaitDialog() {
        waitDialog = new Dialog(this);
        waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setContentView(R.layout.dialog_wait);
        waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // ----------------------------------------------------------------------------------------------------------> Exit Dialog
    private void exitDialog(final boolean isAdm, final boolean isFB, final boolean isStap) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_exit);

        Button yes = (Button) dialog.findViewById(R.id.yes);
        if (MyHelper.getNativeExit() == 0) {
            // With no native ad, the width is 3/4 of the screen. Example: 1080 - 1080 / 4 = 810
            // px. Native modes start at wrap-content and fall back to this width when their ad
            // failed.
            dialog.findViewById(R.id.mDialog).getLayoutParams().width = MyHelper.getScreenW() - (MyHelper.getScreenW() / 4);
        }
        if (MyHelper.getNativeExit() > 0) {
            dialog.findViewById(R.id.mDialog).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (MyHelper.getNativeExit() == 1) {
            if (isAdm) {
                // The loaded AdMob view is put into the "nat" container, and the container is
                // centered horizontally in its parent.
                RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.nat);
                rl.addView(admNatX);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl.setLayoutParams(lp);
            } else {
                dialog.findViewById(R.id.mDialog).getLayoutParams().width = MyHelper.getScreenW() - (MyHelper.getScreenW() / 4);
            }
        } else if (MyHelper.getNativeExit() == 3) {
            if (isStap) {
                // The StartApp card is 3/4 of the screen wide, and the image is square at that
                // size. The list is checked again before use. A tap on the container sends the
                // click for the first ad.
                int cardWidth = MyHelper.getScreenW() - (MyHelper.getScreenW() / 4);
                LinearLayout stapView = (LinearLayout) getLayoutInflater().inflate(R.layout.ads_exit_stapp, null);
                ImageView image = (ImageView) stapView.findViewById(R.id.img);
                TextView title = (TextView) stapView.findViewById(R.id.title);
                TextView desc = (TextView) stapView.findViewById(R.id.desc);
                dialog.findViewById(R.id.mDialog).getLayoutParams().width = cardWidth;

                image.getLayoutParams().width = cardWidth;
                image.getLayoutParams().height = cardWidth;

                ArrayList<NativeAdDetails> nativeAdsList = stapNatX.getNativeAds();    // get NativeAds list
                if (nativeAdsList.size() > 0) {
                    final NativeAdDetails mStap = nativeAdsList.get(0);
                    image.setImageBitmap(mStap.getImageBitmap());
                    title.setText(mStap.getTitle());
                    desc.setText(mStap.getDescription());
                    RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.nat);
                    rl.addView(stapView);
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mStap.sendClick(MainActivity.this);
                        }
                    });
                }
            } else {
                dialog.findViewById(R.id.mDialog).getLayoutParams().width = MyHelper.getScreenW() - (MyHelper.getScreenW() / 4);
            }
        } else if (MyHelper.getNativeExit() == 2) {
            if (isFB) {
                // posE is either 1 or 2 and randomly picks which of the two card buttons carries
                // the ad's call to action. The other one is labelled "Exit" and closes the app.
                // Only the call-to-action button is added to the clickable views.
                int posE = MyHelper.randomNum(1, 2);
                // The card is 5/6 of the screen wide, and the media view is 2/3 as tall. Example:
                // for 1080 px, cardWidth = 1080 - 180 = 900 and the height is 900 - 300 = 600.
                int cardWidth = MyHelper.getScreenW() - (MyHelper.getScreenW() / 6);
                RelativeLayout fbView = (RelativeLayout) getLayoutInflater().inflate(R.layout.ads_exit_fb, null);
                RelativeLayout fbNatLay = (RelativeLayout) fbView.findViewById(R.id.fbNatLay);
                FrameLayout choice = (FrameLayout) fbView.findViewById(R.id.choice);
                MediaView image = (MediaView) fbView.findViewById(R.id.img);
                ImageView icon = (ImageView) fbView.findViewById(R.id.icon);
                TextView title = (TextView) fbView.findViewById(R.id.title);
                TextView rate = (TextView) fbView.findViewById(R.id.rate);
                TextView desc = (TextView) fbView.findViewById(R.id.desc);
                Button yes1 = (Button) fbView.findViewById(R.id.yes1);
                Button yes2 = (Button) fbView.findViewById(R.id.yes2);

                image.getLayoutParams().width = cardWidth;
                image.getLayoutParams().height = cardWidth - (cardWidth / 3);

                // AdChoicesView is created for fbNatX and added to the choice frame, which is also
                // one of the clickable views.
                AdChoicesView adChoicesView = new AdChoicesView(this, fbNatX, true);
                choice.addView(adChoicesView);

                image.setNativeAd(fbNatX);
                NativeAd.downloadAndDisplayImage(fbNatX.getAdIcon(), icon);
                title.setText(fbNatX.getAdTitle());
                rate.setText(fbNatX.getAdSubtitle());
                rate.setText(fbNatX.getAdSocialContext());
                desc.setText(fbNatX.getAdBody());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(choice);
                clickableViews.add(image);
                clickableViews.add(icon);

                if (posE == 1) {
                    yes2.setText(fbNatX.getAdCallToAction());
                    clickableViews.add(yes2);
                    yes1.setText("Exit");
                } else if (posE == 2) {
                    yes1.setText(fbNatX.getAdCallToAction());
                    clickableViews.add(yes1);
                    yes2.setText("Exit");
                }
                if (posE == 1) {
                    yes1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            exitApp();
                        }
                    });
                }
                if (posE == 2) {
                    yes2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            exitApp();
                        }
                    });
                }

                // Registers the card layout and the listed views, so that tapping them is handled
                // as an ad click by the SDK.
                fbNatX.registerViewForInteraction(fbNatLay, clickableViews);

                RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.nat);
                rl.addView(fbView);
                dialog.findViewById(R.id.mDialog).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;


            } else {
                // If the Facebook ad failed, the native container is hidden and the dialog falls
                // back to 3/4 screen width.
                dialog.findViewById(R.id.mDialog).getLayoutParams().width = MyHelper.getScreenW() - (MyHelper.getScreenW() / 4);
                RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.nat);
                rl.setVisibility(View.GONE);
            }
        }
        // When the Facebook card is shown, exit is handled by its own "Exit" button, so the
        // dialog's yes button is hidden. In every other case the yes button exits.
        if (MyHelper.getNativeExit() == 2 && isFB) {
            yes.setVisibility(View.GONE);
        } else {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    exitApp();
                }
            });
        }
        // Any dismissal (back, outside touch or an exit button) destroys the native ads, so the
        // next popExit or loadNat* call builds new ones.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                destroyNativeExit();
            }
        });
        dialog.show();
        // After the dialog is shown, the exit interstitial is chosen by getIntExit(): 1 for AdMob,
        // 2 for Facebook, 3 for StartApp. Other values show none.
        if (MyHelper.getIntExit() == 1) {
            IHelper.showAdm();
        } else if (MyHelper.getIntExit() == 2) {
            IHelper.showFB();
        } else if (MyHelper.getIntExit() == 3) {
            startAppAd.showAd();
        }
    }

    /**
     * AdMob and Facebook ads are destroyed, and the StartApp object is only dropped.
     */
    private void destroyNativeExit() {
        if (admNatX != null) {
            admNatX.destroy();
            admNatX = null;
        }
        if (fbNatX != null) {
            fbNatX.destroy();
            fbNatX = null;
        }
        if (stapNatX != null) {
            stapNatX = null;
        }
    }

    /**
     * From Lollipop on, the task is also removed from recents. Older versions just finish the
     * activity.
     */
    private void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }


    // ----------------------------------------------------------------------------------------------------------> ADMOB Banner
    private void loadTopAdmBanner() {
        // The smart banner view is not attached yet. It is added to the top container on the first
        // onAdLoaded, so a failed load never takes space. That same first success preloads the
        // AdMob interstitial, which onCreate skipped because the banner is on.
        adViewTop = new com.google.android.gms.ads.AdView(this);
        adViewTop.setAdUnitId(MyHelper.getAdmBannerId());
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        adViewTop.loadAd(new AdRequest.Builder().build());
        adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bnrTopLoadedOnce) {
                    bnrTopLoadedOnce = false;
                    bnrTopContainer.addView(adViewTop, bannerTopParameters);
                    if (MyHelper.getAdm_int() || MyHelper.getIntExit() == 1) {
                        IHelper.loadAdm();
                    }
                }
                super.onAdLoaded();
            }
        });
    }

    // ----------------------------------------------------------------------------------------------------------> StartApp Banner
    private void loadTopStapBanner() {
        // The StartApp banner is attached at once, and only the container's visibility follows the
        // callbacks. A failure hides the container only before the first success, so a later
        // refresh failure leaves a banner that was already showing visible.
        Banner startAppBanner = new Banner(this);
        bnrTopContainer.addView(startAppBanner, bannerTopParameters);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                if (bnrTopLoadedOnce) {
                    bnrTopLoadedOnce = false;
                    bnrTopContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                if (bnrTopLoadedOnce) {
                    bnrTopContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {

            }
        });

    }

    // ----------------------------------------------------------------------------------------------------------> FaceBook Banner
    private void loadTopFbBanner() {
        // Any previous top Facebook banner is destroyed first. Tablets (the is_tablet resource)
        // get the 90 dp height and other devices get 50 dp. The view is attached at once, and the
        // listener shows or hides the container like the StartApp banner. The first success also
        // preloads the Facebook interstitial.
        if (bnrAdViewTopFB != null) {
            bnrAdViewTopFB.destroy();
            bnrAdViewTopFB = null;
        }
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        bnrAdViewTopFB = new com.facebook.ads.AdView(this, MyHelper.getFbBannerId(), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bnrTopContainer.addView(bnrAdViewTopFB, bannerTopParameters);
        bnrAdViewTopFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (bnrTopLoadedOnce) {
                    bnrTopContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (bnrTopLoadedOnce) {
                    bnrTopLoadedOnce = false;
                    bnrTopContainer.setVisibility(View.VISIBLE);
                    if (MyHelper.getFb_int() || MyHelper.getIntExit() == 2) {
                        IHelper.loadFB();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        if (!"958ad39af2a3412120e235831803b419".equalsIgnoreCase("X")) {
            AdSettings.addTestDevice("958ad39af2a3412120e235831803b419");
        }
        bnrAdViewTopFB.loadAd();
    }

    // ----------------------------------------------------------------------------------------------------------> ADMOB Banner
    private void loadAdmBanner() {
        // Bottom counterpart of the top AdMob banner. It uses bnrLoadedOnce and bannerParameters,
        // and is attached to the bottom container only on the first successful load.
        adViewB = new com.google.android.gms.ads.AdView(this);
        adViewB.setAdUnitId(MyHelper.getAdmBannerId());
        adViewB.setAdSize(AdSize.SMART_BANNER);
        adViewB.loadAd(new AdRequest.Builder().build());
        adViewB.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bnrLoadedOnce) {
                    bnrLoadedOnce = false;
                    bnrContainer.addView(adViewB, bannerParameters);
                    if (MyHelper.getAdm_int() || MyHelper.getIntExit() == 1) {
                        IHelper.loadAdm();
                    }
                }
                super.onAdLoaded();
            }
        });
    }

    // ----------------------------------------------------------------------------------------------------------> StartApp Banner
    private void loadStapBanner() {
        // Bottom counterpart of the top StartApp banner. It is attached at once, shown on the
        // first ad, and hidden on failure only until an ad has arrived.
        Banner startAppBanner = new Banner(this);
        bnrContainer.addView(startAppBanner, bannerParameters);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                if (bnrLoadedOnce) {
                    bnrLoadedOnce = false;
                    bnrContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                if (bnrLoadedOnce) {
                    bnrContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View view) {

            }
        });

    }

    // ----------------------------------------------------------------------------------------------------------> FaceBook Banner
    private void loadFbBanner() {
        // Bottom counterpart of the top Facebook banner, with the same tablet sizing, one-shot
        // visibility and interstitial preload, guarded by bnrLoadedOnce.
        if (bnrAdViewFB != null) {
            bnrAdViewFB.destroy();
            bnrAdViewFB = null;
        }
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        bnrAdViewFB = new com.facebook.ads.AdView(this, MyHelper.getFbBannerId(), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bnrContainer.addView(bnrAdViewFB, bannerParameters);
        bnrAdViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (bnrLoadedOnce) {
                    bnrContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (bnrLoadedOnce) {
                    bnrLoadedOnce = false;
                    bnrContainer.setVisibility(View.VISIBLE);
                    if (MyHelper.getFb_int() || MyHelper.getIntExit() == 2) {
                        IHelper.loadFB();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        if (!"958ad39af2a3412120e235831803b419".equalsIgnoreCase("X")) {
            AdSettings.addTestDevice("958ad39af2a3412120e235831803b419");
        }
        bnrAdViewFB.loadAd();
    }
    // ----------------------------------------------------------------------------------------------------------> PRIVACY POLICY

    private void loadPrivPol(String pp) {
        // A new AsyncTask is made for each call, because an AsyncTask instance can be executed
        // only once.
        RequestPrivpolTask task = new RequestPrivpolTask();
        task.execute(pp);
    }

    /**
     * The policy dialog ignores back and outside touches, so Accept is the only way out. Accept
     * stores "me_executed" with apply() and closes the dialog, so later launches skip the fetch.
     * If the web content setup throws, the error is printed and the dialog is still shown with its
     * Accept button.
     */
    private void showPrivPol(String privpol) {
        final Dialog privpolDialog = new Dialog(this);
        privpolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privpolDialog.setCancelable(false);
        privpolDialog.setCanceledOnTouchOutside(false);
        privpolDialog.setContentView(R.layout.dialog_policy);
        final CircleProgressBar bcb = (CircleProgressBar) privpolDialog.findViewById(R.id.progressloadingbarpx);
        try {
            com.hkm.ezwebview.Util.Fx9C.setup_content_block_wb(
                    MainActivity.this,
                    (RelativeLayout) privpolDialog.findViewById(R.id.privpolFramer),
                    (NonLeakingWebView) privpolDialog.findViewById(R.id.privpol),
                    privpol,
                    false, new HClient.Callback() {
                        @Override
                        public void retrieveCookie(String cookie_string) {
                        }

                        @Override
                        public boolean overridedefaultlogic(String url, Activity activity) {
                            return false;
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar fades to alpha 0 and is then set to GONE, so it no
                            // longer takes layout space over the policy page.
                            android.support.v4.view.ViewCompat.animate(bcb).alpha(0f).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    bcb.setVisibility(View.GONE);
                                }
                            });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        privpolDialog.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor ed = prefPol.edit();
                ed.putBoolean("me_executed", true);
                ed.apply();
                privpolDialog.dismiss();
            }
        });
        privpolDialog.show();
    }

    /**
     * Fetches the policy HTML off the UI thread and shows it on the UI thread. It is an inner
     * class, so it reaches waitDialog and showPrivPol directly.
     */
    private class RequestPrivpolTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String content = null;
            try {
                // Any exception from the fetch is swallowed and leaves content null, which
                // onPostExecute treats as "show nothing".
                content = MyParser.getHTML(urls[0], null);
            } catch (Exception ex) {
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // waitDialog is dismissed whatever the result. On a null result no dialog opens and
            // the flag is not saved, so the next launch tries the fetch again.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (result != null) {
                showPrivPol(result);
            }
        }
    }
}
