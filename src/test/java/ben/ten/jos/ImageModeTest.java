/*
 * Drives MainActivity in image mode, with MyHelper.mode set to 1, against two served image slides
 * and checks the pager, the play button and what a tap on a page starts. startImages must run
 * first in every test: it sets the shared static mode, serves both images and the slide list,
 * starts the activity and waits for the pager's adapter. The img, fab, next and tapLast helpers
 * then read the act and pager it stored. next pops one recorded started intent per call and gives
 * null when nothing was started.
 */
package ben.ten.jos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ben.ten.jos.helper.MyHelper;
import ben.ten.jos.helper.Passer;

import com.thefinestartist.finestwebview.FinestWebViewActivity;

import java.util.Base64;

import org.junit.Test;

public class ImageModeTest extends AppHarness {

    /**
     * Image bytes served for both slides; the tests only read the decoded bitmap's height back to
     * check that the served image reached the ImageView.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==");
    MainActivity act;
    ViewPager pager;

    /**
     * out0 and out1 are the url_out values of the two slides; "none" marks a slide with no
     * outbound link, and the tests show the play button hidden for it and visible for an https
     * value.
     */
    void startImages(String out0, String out1) throws Exception {
        MyHelper.mode = 1;
        serve("/0.png", PNG);
        serve("/1.png", PNG);
        serveSlides(url("/0.png"), out0, url("/1.png"), out1);
        act = start();
        pager = act.findViewById(R.id.vPager);
        waitFor(() -> pager.getAdapter() != null);
    }

    ImageView img(int page) {
        // The index is a child index of the pager, and each page is a ViewGroup whose first child
        // is the ImageView.
        return (ImageView) ((ViewGroup) pager.getChildAt(page)).getChildAt(0);
    }

    int fab() {
        return act.findViewById(R.id.fab).getVisibility();
    }

    Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    void tapLast() {
        // Jumps without animation so the click lands on the last page, where the tests expect the
        // xpack action to run.
        pager.setCurrentItem(1, false);
        img(1).performClick();
    }

    @Test
    public void imageModeShowsOneImagePerSlideInPortraitWithPlayOnlyForHttp() throws Exception {
        startImages("none", "https://out.example/1");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        // Images load asynchronously, so bitmap sizes are read only once both views hold a
        // BitmapDrawable.
        waitFor(() -> img(0).getDrawable() instanceof BitmapDrawable && img(1).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) img(0).getDrawable()).getBitmap().getHeight());
        assertEquals(3, ((BitmapDrawable) img(1).getDrawable()).getBitmap().getHeight());
        // Page 0's link is "none", so the button stays hidden until the pager moves to page 1,
        // whose link is https.
        assertEquals(View.GONE, fab());
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, fab());
    }

    @Test
    public void playButtonOpensTheSlidesUrlOutInTheBrowser() throws Exception {
        startImages("none", "https://out.example/1");
        act.findViewById(R.id.fab).performClick();
        // The hidden button's click on page 0 starts nothing, so no intent is recorded.
        assertNull(next());
        pager.setCurrentItem(1, false);
        act.findViewById(R.id.fab).performClick();
        Intent i = next();
        assertEquals(FinestWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://out.example/1", i.getStringExtra("url"));
    }

    @Test
    public void tapGoesToNextPageAndLastPageWrapsWithX() throws Exception {
        startImages("none", "none");
        img(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        img(1).performClick();
        // A tap on page 1, the last page, wraps back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void lastPageTapRunsTheXpackAction() throws Exception {
        startImages("none", "none");
        // With nativePop 0 and an xpack of url#dlink, the last-page tap opens DialogActivity, and
        // Passer holds the url without its #dlink suffix.
        MyHelper.nativePop = 0;
        MyHelper.xpack = url("/f.apk") + "#dlink";
        tapLast();
        assertEquals(DialogActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(url("/f.apk"), Passer.getUrl());
        MyHelper.nativePop = 1;
        // The activity is recreated after nativePop changes; act and pager must be fetched again
        // because the old views belong to the destroyed instance.
        controller.recreate();
        act = controller.get();
        pager = act.findViewById(R.id.vPager);
        waitFor(() -> pager.getAdapter() != null);
        tapLast();
        idle();
        assertEquals(DialogActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(Passer.isAdm());

        // The suffix after # picks the action: #web opens the part before # in
        // FinestWebViewActivity.
        MyHelper.xpack = "https://w.example/p#web";
        tapLast();
        Intent i = next();
        assertEquals(FinestWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://w.example/p", i.getStringExtra("url"));

        // #pack starts a market details intent for the package named before #.
        MyHelper.xpack = "com.x.y#pack";
        tapLast();
        assertEquals(Uri.parse("market://details?id=com.x.y"), next().getData());

        // Once checkActivities(true) limits started intents to ones that resolve, and only the
        // https Play Store intent is given a ResolveInfo, the same tap starts that https intent
        // instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.x.y"));
        shadowOf(act.getApplication()).checkActivities(true);
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        tapLast();
        assertEquals(web.getData(), next().getData());
    }
}
