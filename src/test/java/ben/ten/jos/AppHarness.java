/*
 * Each test gets a fresh HttpServer on a free loopback port that answers from an in-memory
 * path-to-bytes map and counts requests per path; MyHelper.server points at it, so the app fetches
 * slides there. Every public MyHelper field is saved before each test and written back after it,
 * when the three failure switches are also cleared and the interstitials dropped. Helpers serve
 * slide JSON, start MainActivity, run the main looper and find web views by the HTML they were
 * given.
 */
package ben.ten.jos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ben.ten.jos.helper.IHelper;
import ben.ten.jos.helper.MyHelper;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.hkm.ezwebview.webviewleakfix.NonLeakingWebView;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the app under Robolectric against a server on loopback that serves each test's own files,
 * and puts MyHelper's settings and the ad stand-ins' switches back after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHarness {

    /**
     * Matches MyHelper.getHome for package ben.ten.jos: server plus ben.ten.jos/slides.json.
     */
    static final String HOME = "/ben.ten.jos/slides.json";

    /**
     * Concurrent maps, because the server's handler thread reads them while the test thread
     * writes.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<Field, Object> settings = new HashMap<>();
    private HttpServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // getFields returns only public fields, so intersCount is saved and restored but
        // intersRandom is not.
        for (Field f : MyHelper.class.getFields()) {
            settings.put(f, f.get(null));
        }
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = files.get(path);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        MyHelper.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // With privpol X, getPrivpol returns X instead of a server URL.
        MyHelper.privpol = "X";
    }

    @After
    public void restore() throws Exception {
        server.stop(0);
        for (Map.Entry<Field, Object> e : settings.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        AdRequest.failForTests = AdSettings.failForTests = StartAppSDK.failForTests = false;
        // The interstitials live in IHelper's static fields and would otherwise carry over to the
        // next test.
        IHelper.setAdsNull();
    }

    void serve(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    void serve(String path, byte[] body) {
        files.put(path, body);
    }

    String url(String path) {
        return MyHelper.server + path.substring(1);
    }

    int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** Serves a slide list whose slides are given as pairs of (html, url_out). */
    void serveSlides(String... htmlAndOut) {
        StringBuilder json = new StringBuilder("{\"slide\":[");
        for (int i = 0; i < htmlAndOut.length; i += 2) {
            // serveSlides("u", "X") writes {"slide":[{"html":"u","url_out":"X","vid":false}]};
            // values go in unescaped, and the argument count must be even.
            json.append(i == 0 ? "" : ",").append("{\"html\":\"").append(htmlAndOut[i])
                    .append("\",\"url_out\":\"").append(htmlAndOut[i + 1]).append("\",\"vid\":false}");
        }
        serve(HOME, json.append("]}").toString());
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background fetches end and their results reach the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, before the assertion fails with timed out.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first web view under root that was given html (any HTML when html is null). */
    static NonLeakingWebView webView(View root, String html) {
        List<String> shown = shownHtml(root);
        // Loaded data ends with a newline, as MyParser adds one after each line, so html is
        // matched with a newline appended.
        if (root instanceof NonLeakingWebView && !shown.isEmpty() && (html == null || shown.contains(html + "\n"))) {
            return (NonLeakingWebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            NonLeakingWebView found = webView(((ViewGroup) root).getChildAt(i), html);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The HTML that each web view under root was given. */
    static List<String> shownHtml(View root) {
        List<String> html = new ArrayList<>();
        // A web view that was given data is counted once, and its children are not searched.
        if (root instanceof NonLeakingWebView && shadowOf((NonLeakingWebView) root).getLastLoadDataWithBaseURL() != null) {
            html.add(shadowOf((NonLeakingWebView) root).getLastLoadDataWithBaseURL().data);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                html.addAll(shownHtml(((ViewGroup) root).getChildAt(i)));
            }
        }
        return html;
    }
}
