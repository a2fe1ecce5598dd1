// Stand-in for the finestwebview library (not served here): a Builder that opens
// FinestWebViewActivity, the in-app browser, on a URL.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

public class FinestWebView {

    /** The settings of the last show(), read by FinestWebViewActivity. */
    static Builder current;

    public static class Builder {
        private final Activity activity;
        String title;
        boolean javaScript;
        boolean showRefresh, showFind;
        int refreshRes, findRes;
        WebViewListener listener = new WebViewListener() {
        };

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder titleDefault(String title) {
            this.title = title;
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            javaScript = enabled;
            return this;
        }

        public Builder showMenuRefresh(boolean show) {
            showRefresh = show;
            return this;
        }

        public Builder stringResRefresh(int res) {
            refreshRes = res;
            return this;
        }

        public Builder showMenuFind(boolean show) {
            showFind = show;
            return this;
        }

        public Builder stringResFind(int res) {
            findRes = res;
            return this;
        }

        public Builder setWebViewListener(WebViewListener listener) {
            this.listener = listener;
            return this;
        }

        // Accepted and ignored: the stand-in browser has no URL bar, share, open-with or copy-link.
        public Builder updateTitleFromHtml(boolean update) {
            return this;
        }

        public Builder showUrl(boolean show) {
            return this;
        }

        public Builder showMenuShareVia(boolean show) {
            return this;
        }

        public Builder showMenuOpenWith(boolean show) {
            return this;
        }

        public Builder showMenuCopyLink(boolean show) {
            return this;
        }

        public void show(String url) {
            current = this;
            Intent intent = new Intent(activity, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            activity.startActivity(intent);
        }
    }
}
