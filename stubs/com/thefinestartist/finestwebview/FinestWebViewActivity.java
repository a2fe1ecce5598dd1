// Stand-in for the finestwebview library (not served here): the in-app browser, a full-screen
// WebView with Refresh and Find menu items, set up by FinestWebView.Builder.
package com.thefinestartist.finestwebview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    private static final int MENU_REFRESH = 1, MENU_FIND = 2;

    private FinestWebView.Builder settings;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = FinestWebView.current;
        setTitle(settings.title);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(settings.javaScript);
        // With a WebViewClient set, links load inside this web view.
        webView.setWebViewClient(new WebViewClient() {
            // Only onPageFinished and onDownloadStart reach the listener in this stub, while the
            // finestwebview library's WebViewListener also reports other browser events, such as a
            // page starting to load and its progress.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                settings.listener.onPageFinished(url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                settings.listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (settings.showRefresh) {
            menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, settings.refreshRes);
        }
        if (settings.showFind) {
            menu.add(Menu.NONE, MENU_FIND, Menu.NONE, settings.findRes);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REFRESH) {
            webView.reload();
            return true;
        } else if (item.getItemId() == MENU_FIND) {
            webView.showFindDialog(null, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
