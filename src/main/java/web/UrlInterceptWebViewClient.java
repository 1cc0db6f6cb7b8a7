/*
 * Decides for each navigation whether the web view may load the URL: it lets the load go ahead
 * only when the URL checker accepts it, and logs every URL it blocks.
 */
package web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appfunctions.internal.m_2;

import urlcheck.UrlChecker;

public final class UrlInterceptWebViewClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null || webResourceRequest.getUrl() == null) {
            // A request or URL that is missing is blocked, not loaded.
            return true;
        }
        String url = webResourceRequest.getUrl().toString();
        // Only URLs accepted by the checker are loaded; everything else is blocked
        if (UrlChecker.isTrustedUrl(url)) {
            // Returning false lets the web view load the URL itself, while the true returned below
            // cancels the navigation.
            return false;
        }
        m_2.c("intercept url = ", url, "ZalneZa_AiWebActivity");
        return true;
    }
}
