/*
 * Checks the privacy policy dialog MainActivity shows when MyHelper.privpol names a file; the
 * @Before hook sets it and serves the slide list before each test. accepted() launches the
 * activity again and reads the "me_executed" flag from the "privpolPREF" preferences, so each call
 * adds a launch.
 */
package ben.ten.jos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import ben.ten.jos.helper.MyHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PolicyTest extends AppHarness {

    private static final String POLICY = "/ben.ten.jos/policy.html";

    @Before
    public void policyOn() {
        MyHelper.privpol = "policy.html";
        serveSlides();
    }

    private boolean accepted() {
        return start().getSharedPreferences("privpolPREF", Context.MODE_PRIVATE).getBoolean("me_executed", false);
    }

    private Dialog policyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has an accept button counts; any other dialog, or a dismissed
        // one, gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnAccept) != null ? dialog : null;
    }

    @Test
    public void firstLaunchShowsThePolicyUntilAcceptedAndLaterLaunchesSkipIt() throws Exception {
        serve(POLICY, "<p>Policy</p>");
        start();
        waitFor(() -> policyDialog() != null);
        Dialog dialog = policyDialog();
        assertEquals("<p>Policy</p>\n", shownHtml(dialog.findViewById(R.id.privpol)).get(0));
        // Back must not dismiss the dialog; only the accept button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnAccept).performClick();
        assertFalse(dialog.isShowing());

        assertTrue(accepted());
        idle();
        // The relaunch inside accepted() skips the fetch, so the policy page is hit once.
        assertEquals(1, hits(POLICY));
    }

    @Test
    public void aFailedFetchShowsNothingAndTriesAgainNextLaunch() throws Exception {
        // Nothing is served at POLICY yet, so this first launch's fetch fails, and afterwards no
        // dialog is left showing.
        assertFalse(accepted());
        waitFor(() -> hits(POLICY) == 1);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        serve(POLICY, "<p>Policy</p>");
        start();
        waitFor(() -> policyDialog() != null);
        // The second launch fetches again, making two hits in total.
        assertEquals(2, hits(POLICY));
    }
}
