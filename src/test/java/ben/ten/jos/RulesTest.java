/*
 * Checks MyHelper's interstitial counting and network choice and JSONParser's slide reading
 * directly, with no activity; the static MyHelper fields are set by hand before each check.
 */
package ben.ten.jos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ben.ten.jos.helper.JSONParser;
import ben.ten.jos.helper.MyHelper;
import ben.ten.jos.util.ProductSlide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;

public class RulesTest extends AppHarness {

    @Test
    public void interstitialsShowOnEveryNthCountAndPickOnlyEnabledNetworks() {
        MyHelper.intersInterval = 3;
        MyHelper.intersCount = 0;
        List<Boolean> shows = new ArrayList<>();
        // With interval 3 from count 0, each count-then-ask pair shows only on the third and sixth
        // calls.
        for (int i = 0; i < 6; i++) {
            MyHelper.setIntersCount();
            shows.add(MyHelper.isShowInters());
        }
        assertEquals(Arrays.asList(false, false, true, false, false, true), shows);

        // One enabled network gives no random choice; with adm_int and stap_int both on,
        // isIntersRandom turns true and 200 draws of getRandShow yield only the values 1 and 3.
        MyHelper.adm_int = true;
        MyHelper.setIntersRand();
        assertFalse(MyHelper.isIntersRandom());
        MyHelper.stap_int = true;
        MyHelper.setIntersRand();
        assertTrue(MyHelper.isIntersRandom());
        Set<Integer> picks = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picks.add(MyHelper.getRandShow());
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), picks);
    }

    @Test
    public void slideListReadsMissingFieldsAsEmptyAndAFailedFetchThrows() throws Exception {
        // Keys missing from a slide read as an empty string or false, as the assertions show.
        List<ProductSlide> slides = JSONParser.getHome(new JSONArray("[{\"html\":\"a\"},{\"url_out\":\"http://o\",\"vid\":true}]"));
        assertEquals(2, slides.size());
        assertEquals("a", slides.get(0).getHtml());
        assertEquals("", slides.get(0).getUrl_out());
        assertFalse(slides.get(0).getVid());
        assertEquals("", slides.get(1).getHtml());
        assertEquals("http://o", slides.get(1).getUrl_out());
        assertTrue(slides.get(1).getVid());
        try {
            // Nothing is served at HOME in this test, so the fetch must throw IOException;
            // reaching the next line fails the test.
            JSONParser.getJSONObject(url(HOME), null);
            throw new AssertionError("no exception");
        } catch (IOException expected) {
        }
    }
}
