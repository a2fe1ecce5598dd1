/*
 * Drives MainActivity in web mode, where each slide's url loads into a web view page of the pager,
 * and checks fetching, paging, refresh, link handling, back presses and orientation. Most tests
 * call startOnThreePages, which serves three slides and their pages, starts the activity and waits
 * until two pages show html. That call stores the activity and pager that the other helpers and
 * assertions read. serveSlides takes url and url_out pairs, and "X" is the url_out of each slide
 * here.
 */
package ben.ten.jos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ben.ten.jos.helper.MyHelper;

import com.hkm.ezwebview.webviewleakfix.NonLeakingWebView;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebModeTest extends AppHarness {

    private MainActivity activity;
    private ViewPager pager;

    /** Starts web mode on pages a, b, c and waits for the first two to show. */
    private void startOnThreePages() throws Exception {
        serveSlides(url("/a.html"), "X", url("/b.html"), "X", url("/c.html"), "X");
        serve("/a.html", "A");
        serve("/b.html", "B");
        serve("/c.html", "C");
        activity = start();
        pager = activity.findViewById(R.id.vPager);
        // Only pages 0 and 1 are expected at first, since the pager builds just the current page
        // and its neighbour.
        waitFor(() -> shownHtml(pager).size() == 2);
    }

    /**
     * A fake drag with no movement in between, then idle so the activity's reaction runs; the
     * tests show it moves from the last page to page 0 and from page 0 to the last.
     */
    private void dragPastEdge() {
        pager.beginFakeDrag();
        pager.endFakeDrag();
        idle();
    }

    @Test
    public void webModeShowsOnePagePerSlideAndFetchesEachUrlOnce() throws Exception {
        // /a.html is listed twice, for the first and third slides.
        serveSlides(url("/a.html"), "X", url("/b.html"), "X", url("/a.html"), "X");
        serve("/a.html", "<p>A</p>");
        serve("/b.html", "<p>B</p>");
        activity = start();
        pager = activity.findViewById(R.id.vPager);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // Before any page loads, the first page shows the wait string.
        assertEquals(activity.getString(R.string.wait), ((TextView) page.getChildAt(0)).getText().toString());
        waitFor(() -> shownHtml(pager).size() == 2);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shownHtml(pager).containsAll(Arrays.asList("<p>A</p>\n", "<p>B</p>\n")));

        pager.setCurrentItem(1, false);
        waitFor(() -> shownHtml(pager).size() == 3);
        // The third page shows after moving to page 1, yet /a.html was fetched only once, so the
        // repeated URL's content is reused.
        assertEquals(1, hits("/a.html"));
    }

    @Test
    public void pageChangePausesResumesCountsAndWrapsAtBothEnds() throws Exception {
        // With the AdMob interstitial on and interval 1, a single page change shows it, as the
        // toast text confirms.
        MyHelper.adm_int = true;
        MyHelper.intersInterval = 1;
        startOnThreePages();
        pager.setCurrentItem(1, false);
        // The page left is paused and the page entered is resumed.
        assertTrue(shadowOf(webView(pager, "A")).wasOnPauseCalled());
        assertTrue(shadowOf(webView(pager, "B")).wasOnResumeCalled());
        assertEquals("AdMob interstitial", ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(2, false);
        dragPastEdge();
        assertEquals(0, pager.getCurrentItem());
        dragPastEdge();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void refreshReloadsFromCacheOrFetchesAFailedListAgain() throws Exception {
        // No slide list is served, so the first load fails and the status text leaves the wait
        // string.
        activity = start();
        pager = activity.findViewById(R.id.vPager);
        TextView txt = activity.findViewById(R.id.txtLoad);
        waitFor(() -> !txt.getText().toString().equals(activity.getString(R.string.wait)));
        // An empty list then makes refresh fetch HOME a second time and clear the text.
        serve(HOME, "{\"slide\":[]}");
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> hits(HOME) == 2 && txt.length() == 0);
        serveSlides(url("/a.html"), "X", url("/b.html"), "X");
        serve("/a.html", "A");
        serve("/b.html", "B");
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> shownHtml(pager).size() == 2);
        WebViewClient before = shadowOf(webView(pager, "A")).getWebViewClient();
        // With pages shown, refresh does not fetch HOME or /a.html again; it only installs a new
        // WebViewClient, so the hit counts stay at 3 and 1.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertNotSame(before, shadowOf(webView(pager, "A")).getWebViewClient());
        assertEquals(3, hits(HOME));
        assertEquals(1, hits("/a.html"));
    }

    @Test
    public void linksOpenTheBrowserRunXpackOrStayInTheWebView() throws Exception {
        startOnThreePages();
        NonLeakingWebView web = webView(pager, "A");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link ending in #app is handled, returning true, and opens the part before # in
        // FinestWebViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h/p.html#app"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://h/p.html", browser.getStringExtra(FinestWebViewActivity.EXTRA_URL));

        // #out is left to the WebView until MyHelper.xpack is set; then it runs the xpack action,
        // #web or #pack, as on a last-page tap in image mode.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h/p.html#out"));
        MyHelper.xpack = "http://h/w#web";
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h/p.html#out"));
        assertEquals("http://h/w", shadowOf(activity).getNextStartedActivity().getStringExtra(FinestWebViewActivity.EXTRA_URL));
        MyHelper.xpack = "some.app#pack";
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h/p.html#out"));
        assertEquals("market://details?id=some.app", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link with no suffix stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h/other.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backExitsFromTheFirstPageNeedsTwoPressesInTheMiddleAndRewindsFromTheLast() throws Exception {
        startOnThreePages();
        // On page 0, back shows the exit dialog, which has a yes button.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && exit.findViewById(R.id.yes) != null);
        exit.dismiss();

        pager.setCurrentItem(1, false);
        // In the middle, the first press only shows a toast; after 1600 ms idle the next press
        // counts as a first press again, and only a second press in quick succession opens a new
        // exit dialog.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(exit, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        activity.onBackPressed();
        assertEquals(exit, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertNotSame(exit, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        pager.setCurrentItem(2, false);
        // On the last page, back rewinds to page 0.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void landscapeHidesRefreshAndBannersAndPortraitShowsThem() throws Exception {
        // The AdMob banner is enabled with admBnrPos 1 so that the ads view has a banner to hide
        // and show.
        MyHelper.adm_bnr = true;
        MyHelper.admBnrPos = 1;
        startOnThreePages();
        View fab = activity.findViewById(R.id.fab);
        View ads = activity.findViewById(R.id.ads);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the refresh button and the ads; portrait shows both again.
        controller.configurationChange(config);
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.GONE, ads.getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());

        // After recreate, a landscape change still hides the fab, read from the new instance
        // through the controller.
        controller.recreate();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(View.GONE, controller.get().findViewById(R.id.fab).getVisibility());
    }
}
