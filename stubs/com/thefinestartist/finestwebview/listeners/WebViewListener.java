// Stand-in for the finestwebview library (not served here): events of the in-app browser.
package com.thefinestartist.finestwebview.listeners;

public abstract class WebViewListener {

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    public void onPageFinished(String url) {
    }
}
