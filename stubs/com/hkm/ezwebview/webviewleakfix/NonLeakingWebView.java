// Stand-in for the ezwebview library (not served here): a plain WebView that layouts can hold.
package com.hkm.ezwebview.webviewleakfix;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
