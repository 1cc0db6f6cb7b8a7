/*
 * Logs WebView load failures and recovers from a lost render process. Each error callback first
 * runs the default WebViewClient behaviour, then logs the view and the error details. The request
 * URL is added only when DebugLog.debugEnabled is set.
 */
package webproxy;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;

public final class DefaultWebViewClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        String tag;
        super.onReceivedError(webView, errorCode, description, failingUrl);
        AppLog.error("WebClientDefault", "onReceivedError() called with: view = [" + webView + "], errorCode = [" + errorCode + "], description = [" + description + "]");
        if (DebugLog.debugEnabled) {
            tag = "WebClientDefault";
            AppLog.error(tag, "onReceivedError() called failingUrl = [" + failingUrl + "]");
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        String prefix;
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        StringBuilder sb = new StringBuilder("onReceivedHttpError() called with: view = [");
        sb.append(webView);
        sb.append("], , errorResponse = [");
        Object url = null;
        // A null response is printed as "null" instead of throwing, so the log line is still
        // written when the response is missing.
        sb.append(webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null);
        sb.append("]");
        AppLog.error("WebClientDefault", sb.toString());
        if (DebugLog.debugEnabled) {
            prefix = "onReceivedError() called request = [";
            // The request may be null; url then stays null and is printed as "null".
            if (webResourceRequest != null) {
                url = webResourceRequest.getUrl();
            }
            AppLog.error("WebClientDefault", prefix + url + "]");
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        if (renderProcessGoneDetail != null) {
            AppLog.error("WebClientDefault", "onRenderProcessGone didCrash=" + renderProcessGoneDetail.didCrash());
        }
        AppLog.error("WebClientDefault", "onRenderProcessGone return true");
        // Removing the view from its parent before destroy keeps a destroyed view out of the
        // layout; a parent that is not a ViewGroup is left unchanged.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        return true;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        String prefix;
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        StringBuilder sb = new StringBuilder("onReceivedError() called with: view = [");
        sb.append(webView);
        sb.append("],  error = [");
        Uri uri = null;
        // The error code and the description each print as "null" when webResourceError is null.
        sb.append(webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null);
        sb.append(", ");
        sb.append(webResourceError != null ? webResourceError.getDescription() : null);
        sb.append("]");
        AppLog.error("WebClientDefault", sb.toString());
        if (DebugLog.debugEnabled) {
            prefix = "onReceivedError() called request = [";
            if (webResourceRequest != null) {
                uri = webResourceRequest.getUrl();
            }
            AppLog.error("WebClientDefault", prefix + uri + "]");
        }
    }
}
