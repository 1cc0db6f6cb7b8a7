// Stand-in for the system web view wrapper's com.miui.webkit_api.WebViewClient: the page callbacks
// its WebView passes on from the platform's client; the defaults do what the platform's do.
package com.miui.webkit_api;

import android.graphics.Bitmap;
import android.net.http.SslError;

public class WebViewClient {

    /** False lets the web view load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The platform's default: the load is cancelled. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
