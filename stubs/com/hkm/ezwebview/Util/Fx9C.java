// Stand-in for the ezwebview library (not served here): shows an HTML string in a web view,
// with links going to an HClient.Callback.
package com.hkm.ezwebview.Util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.hkm.ezwebview.webviewclients.HClient;
import com.hkm.ezwebview.webviewleakfix.NonLeakingWebView;

public class Fx9C {

    /**
     * Loads html into block with JavaScript on. Followed links go to
     * callback.overridedefaultlogic; onLoaded runs once when the content has loaded. framer is
     * the block's container and is left as it is.
     */
    public static void setup_content_block_wb(Activity activity, RelativeLayout framer, NonLeakingWebView block, String html, boolean video, HClient.Callback callback, Runnable onLoaded) {
        block.getSettings().setJavaScriptEnabled(true);
        if (video) {
            block.setWebChromeClient(new WebChromeClient());
        }
        block.setWebViewClient(new HClient(activity, callback, onLoaded));
        block.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public static void setup_content_block_wb(Fragment fragment, RelativeLayout framer, NonLeakingWebView block, String html, boolean video, HClient.Callback callback, Runnable onLoaded) {
        setup_content_block_wb(fragment.getActivity(), framer, block, html, video, callback, onLoaded);
    }
}
