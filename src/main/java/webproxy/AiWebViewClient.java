/*
 * Lets the WebView load a navigation itself only when TrustedUrlChecker accepts its URL; other
 * URLs are logged and blocked.
 */
package webproxy;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import urlcheck.TrustedUrlChecker;

public final class AiWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            String uri = webResourceRequest.getUrl().toString();
            if (TrustedUrlChecker.isTrustedUrl(uri)) {
                return false;
            }
            android.util.Log.i("ZalneZa_AiWebActivity", "intercept url = " + uri);
        }
        // A null request or a null URL also reaches this line and is blocked, with no log line.
        return true;
    }
}
