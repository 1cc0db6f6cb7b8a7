/*
 * Logs page load failures in both the code-based and the request-based form, logs HTTP error
 * responses, and tears down the view when its renderer process is gone. The failing URL or request
 * URL is written only when the debug flag is on. Each error callback runs the parent behaviour
 * before it logs.
 */
package web;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;

public final class AiWebViewClient extends WebViewClient {
    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        AppLog.error("WebClientDefault", "onReceivedError() called with: view = [" + webView + "], errorCode = [" + errorCode + "], description = [" + description + "]");
        if (DebugLog.DEBUG) {
            AppLog.error("WebClientDefault", "onReceivedError() called failingUrl = [" + failingUrl + "]");
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // A null response logs null instead of a status code, and the request below is guarded the
        // same way.
        AppLog.error("WebClientDefault", "onReceivedHttpError() called with: view = [" + webView + "], , errorResponse = [" + (webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null) + "]");
        if (DebugLog.DEBUG) {
            AppLog.error("WebClientDefault", "onReceivedError() called request = [" + (webResourceRequest != null ? webResourceRequest.getUrl() : null) + "]");
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // The detail can be null; in that case only the second line is logged.
        if (renderProcessGoneDetail != null) {
            AppLog.error("WebClientDefault", "onRenderProcessGone didCrash=" + renderProcessGoneDetail.didCrash());
        }
        AppLog.error("WebClientDefault", "onRenderProcessGone return true");
        // The WebView cannot be used once its renderer is gone, so detach and destroy it.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        }
        // Returning true tells the WebView the app has handled the lost renderer; the view
        // destroyed above must not be used again.
        return true;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Code and description are each read only when the error is non-null, so a null error logs
        // "null, null".
        AppLog.error("WebClientDefault", "onReceivedError() called with: view = [" + webView + "],  error = [" + (webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null) + ", " + (webResourceError != null ? webResourceError.getDescription() : null) + "]");
        if (DebugLog.DEBUG) {
            AppLog.error("WebClientDefault", "onReceivedError() called request = [" + (webResourceRequest != null ? webResourceRequest.getUrl() : null) + "]");
        }
    }
}
