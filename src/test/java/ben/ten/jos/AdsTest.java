/*
 * Drives MainActivity end to end over the harness server and checks its ad paths: the download
 * dialog's native ad and download, the in-app browser, the exit dialog, banner slots and the
 * StartApp splash. Each test sets MyHelper fields and the networks' failure switches, starts the
 * activity through go, then acts through views, web view clients and started intents, reading
 * interstitial shows from the toasts they leave.
 */
package ben.ten.jos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import ben.ten.jos.helper.MyHelper;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppHarness {

    /**
     * Two slides that both load /a and have no outbound link; the wait ends once both pager pages
     * have received that page's HTML.
     */
    MainActivity go() throws Exception {
        serveSlides(url("/a"), "X", url("/a"), "X");
        serve("/a", "<p>A</p>");
        MainActivity a = start();
        View p = a.findViewById(R.id.vPager);
        waitFor(() -> shownHtml(p).size() == 2);
        return a;
    }

    static boolean link(Activity a, String u) {
        WebView w = webView(a.findViewById(R.id.vPager), null);
        // True means the app took the link over instead of letting the web view load it.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, u);
    }

    static <T extends Activity> T next(Activity a, Class<T> c) {
        // getNextStartedActivity pops the intent, so each call sees the next one; setup then runs
        // the started activity through its start-up callbacks.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Taps Download; returns the URL it enqueued. */
    static String dl(Activity d) {
        ShadowDownloadManager m = shadowOf((DownloadManager) d.getSystemService(Activity.DOWNLOAD_SERVICE));
        // Taking the count before the tap makes getRequest(n) the request this tap added.
        int n = m.getRequestCount();
        d.findViewById(R.id.btnDownload).performClick();
        assertEquals(n + 1, m.getRequestCount());
        assertTrue(d.isFinishing());
        return shadowOf(m.getRequest(n)).getUri().toString();
    }

    /** The native ad shown in g: 0 none, 1 AdMob, 2 Facebook, 3 StartApp. */
    static int kind(ViewGroup g) {
        if (g.getChildCount() == 0) {
            return 0;
        }
        View v = g.getChildAt(0);
        // The Facebook layout also has a title view, so the StartApp test by title must come after
        // the fbNatLay test.
        return v instanceof NativeExpressAdView ? 1 : v.findViewById(R.id.fbNatLay) != null ? 2
                : v.findViewById(R.id.title) != null ? 3 : -1;
    }

    static void fail(boolean adm, boolean fb, boolean stap) {
        AdRequest.failForTests = adm;
        AdSettings.failForTests = fb;
        StartAppSDK.failForTests = stap;
    }

    @Test
    public void downloadDialogShowsTheNativePopAdAndDownloads() throws Exception {
        MyHelper.xpack = url("/f.zip") + "#dlink";
        MainActivity a = go();
        // 0-3 each nativePop; 4-6 nativePop 1-3 with the load failing
        for (int i = 0; i < 7; i++) {
            // For i = 5, nativePop is 2 and every network fails, so kind 0 is expected.
            MyHelper.nativePop = i < 4 ? i : i - 3;
            fail(i > 3, i > 3, i > 3);
            assertTrue(link(a, url("/x#out")));
            idle();
            DialogActivity d = next(a, DialogActivity.class);
            assertEquals(i < 4 ? i : 0, kind(d.findViewById(R.id.natPop)));
            // The downloaded URL is xpack without its #dlink suffix.
            assertEquals(url("/f.zip"), dl(d));
        }
        fail(false, false, false);
        // nativePop is still 3 from the last round, so the recreated activity must load a new
        // StartApp ad.
        controller.recreate();
        a = controller.get();
        View p = a.findViewById(R.id.vPager);
        waitFor(() -> shownHtml(p).size() == 2);
        assertTrue(link(a, url("/x#out")));
        idle();
        assertEquals(3, kind(next(a, DialogActivity.class).findViewById(R.id.natPop)));
    }

    @Test
    public void inAppBrowserRoutesDownloadsAndCountsNewPages() throws Exception {
        MyHelper.adm_int = true;
        // An interval of 1 makes every counted page show an interstitial.
        MyHelper.intersInterval = 1;
        MainActivity a = go();
        assertTrue(link(a, url("/b#app")));
        FinestWebViewActivity f = next(a, FinestWebViewActivity.class);
        WebView w = (WebView) ((ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url("/b"), shadowOf(w).getLastLoadedUrl());
        shadowOf(w).getDownloadListener().onDownloadStart(url("/g.zip"), "", "", "", 1);
        assertEquals(url("/g.zip"), dl(next(a, DialogActivity.class)));
        ShadowToast.reset();
        // Of three finishes, the repeated /b is not counted, leaving two interstitial shows.
        for (String u : new String[] {"/b", "/b", "/c"}) {
            shadowOf(w).getWebViewClient().onPageFinished(w, url(u));
            idle();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("AdMob interstitial", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogShowsNativeExitAdAndExitInterstitial() throws Exception {
        String[] ints = {"AdMob", "Facebook", "StartApp"};
        MyHelper.startappOn = true;
        // 0-3 each nativeExit; 4-6 nativeExit 1-3 with that network failing
        for (int i = 0; i < 7; i++) {
            int c = i < 4 ? i : i - 3;
            MyHelper.nativeExit = c;
            // intExit cycles 1, 2, 3 with i, so i = 4 fails AdMob's native ad while the Facebook
            // interstitial still shows.
            MyHelper.intExit = i % 3 + 1;
            fail(i == 4, i == 5, i == 6);
            MainActivity a = go();
            ShadowToast.reset();
            a.onBackPressed();
            Dialog wait = ShadowDialog.getLatestDialog();
            // With a native exit ad configured, back first shows a waiting dialog, which has no
            // yes button and closes once the looper runs.
            if (c > 0) {
                assertTrue(wait.isShowing() && wait.findViewById(R.id.yes) == null);
                idle();
                assertFalse(wait.isShowing());
            }
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(i < 4 ? c : 0, kind(d.findViewById(R.id.nat)));
            assertEquals(ints[i % 3] + " interstitial", ShadowToast.getTextOfLatestToast());
            View y = d.findViewById(R.id.yes);
            // When yes is hidden, the ad layout holds the exit button: yes1 if it reads Exit, else
            // yes2, since yes1 may carry the ad's call to action.
            if (y.getVisibility() != View.VISIBLE) {
                Button b = d.findViewById(R.id.yes1);
                y = b.getText().toString().equals("Exit") ? b : d.findViewById(R.id.yes2);
            }
            y.performClick();
            assertTrue(a.isFinishing());
        }
    }

    /** Positions below 0 are that position with the network off. Slots: g AdMob, s StartApp, f Facebook, - empty, x hidden. */
    void banners(int adm, int stap, int fb, String bottomTop) throws Exception {
        MyHelper.adm_bnr = adm > 0;
        // Only AdMob's position goes through Math.abs, and only AdMob is given a negative value by
        // the calls.
        MyHelper.admBnrPos = Math.abs(adm);
        MyHelper.stap_bnr = stap > 0;
        MyHelper.stapBnrPos = stap;
        MyHelper.fb_bnr = fb > 0;
        MyHelper.fbBnrPos = fb;
        MainActivity a = go();
        // The result is the bottom slot's letter followed by the top slot's.
        assertEquals(bottomTop, slot(a, R.id.ads) + slot(a, R.id.adsTop));
    }

    static String slot(Activity a, int id) {
        ViewGroup g = a.findViewById(id);
        // The letter is the fifth character of the banner's class name, e.g. com.google... gives g
        // and com.facebook... gives f.
        return g.getVisibility() != View.VISIBLE ? "x" : g.getChildCount() == 0 ? "-"
                : g.getChildAt(0).getClass().getName().substring(4, 5);
    }

    @Test
    public void bannersFillTheirSlotsByPositionAndOrder() throws Exception {
        // Positions 1 and 3 both ask for the bottom; AdMob is shown there over StartApp.
        banners(1, 3, 6, "gf");
        banners(-1, 3, 5, "s-");
        banners(2, 4, 6, "-g");
        banners(0, 4, 6, "-s");
        banners(0, 0, 5, "f-");
        // With Facebook and StartApp failing, any slot given one of their banners is hidden.
        fail(false, true, true);
        banners(0, 3, 6, "xx");
        banners(0, 4, 5, "xx");
    }

    @Test
    public void startAppSplashOnlyOnIntSplash3AndAdsDieWithActivity() throws Exception {
        MyHelper.startappOn = true;
        for (int s = 0; s < 4; s++) {
            MyHelper.intSplash = s;
            ShadowToast.reset();
            go();
            assertEquals(s == 3, ShadowToast.showedToast("StartApp splash"));
        }
        MyHelper.adm_bnr = MyHelper.fb_bnr = true;
        MyHelper.admBnrPos = 1;
        MyHelper.fbBnrPos = 6;
        MainActivity a = go();
        ViewGroup b = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ads)).getChildAt(0);
        ViewGroup t = (ViewGroup) ((ViewGroup) a.findViewById(R.id.adsTop)).getChildAt(0);
        // The AdMob banner at the bottom and the Facebook one at the top hold one child each;
        // destroying the activity empties both.
        assertEquals(2, b.getChildCount() + t.getChildCount());
        controller.destroy();
        assertEquals(0, b.getChildCount() + t.getChildCount());
    }
}
