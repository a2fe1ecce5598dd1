// Stand-in for the ezwebview library (not served here): a WebViewClient that hands followed links
// to a Callback and runs a Runnable once the first page has finished loading.
package com.hkm.ezwebview.webviewclients;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HClient extends WebViewClient {

    public interface Callback {
        void retrieveCookie(String cookie_string);

        boolean overridedefaultlogic(String url, Activity activity);
    }

    private final Activity activity;
    private final Callback callback;
    private Runnable onLoaded;

    public HClient(Activity activity, Callback callback, Runnable onLoaded) {
        this.activity = activity;
        this.callback = callback;
        this.onLoaded = onLoaded;
    }

    /** A false answer from the callback lets the web view load the link itself. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return callback.overridedefaultlogic(url, activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs only once: later page loads in the same view don't call it again.
        if (onLoaded != null) {
            Runnable r = onLoaded;
            onLoaded = null;
            r.run();
        }
    }
}
