/*
 * A WebViewClient that forwards each overridden callback to delegate and returns its results
 * unchanged. It also reports page-finished and load-error events to an optional
 * IWebSimpleListener. Both are public fields assigned from outside: delegate must be set before
 * the WebView fires any callback, since every override dereferences it, while listener may stay
 * null. The delegate runs before the listener. Listener calls cast the WebView to CommonWebView,
 * so a proxy with a listener must only be attached to CommonWebView instances.
 */
package webproxy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.IWebSimpleListener;
import com.miui.personalassistant.utils.AppLog;

public final class WebClientProxy extends WebViewClient {
    public WebViewClient delegate;
    /**
     * Only onPageFinished and the three error callbacks call into it.
     */
    public IWebSimpleListener listener;

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        delegate.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        delegate.onLoadResource(webView, url);
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String url) {
        delegate.onPageCommitVisible(webView, url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        delegate.onPageFinished(webView, url);
        if (listener != null) {
            listener.onPageFinished((CommonWebView)webView);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        delegate.onPageStarted(webView, url, bitmap);
        if (listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
    }

    @Override
    public final void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        delegate.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(webView, errorCode, description, failingUrl);
        // This older callback carries no request, so no main-frame filter applies: every error it
        // reports reaches the listener with the WebView's error code, description and failing URL.
        if (listener != null) {
            listener.onReceivedError2((CommonWebView)webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Only main-frame responses are reported. A 404 on the page itself gives the listener 404,
        // the response's reason phrase and the request URL, while a 404 on an image reaches only
        // the delegate. HTTP status codes are positive and WebViewClient ERROR_ codes are
        // negative, so the sign tells the listener which kind errorCode holds.
        if (webResourceRequest.isForMainFrame() && listener != null) {
            listener.onReceivedError2((CommonWebView)webView,
                    webResourceResponse.getStatusCode(), webResourceResponse.getReasonPhrase(), webResourceRequest.getUrl().toString());
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        if (renderProcessGoneDetail != null) {
            AppLog.error("WebClientProxy", "onRenderProcessGone didCrash=" + renderProcessGoneDetail.didCrash());
        }
        // The delegate's answer is returned as is: false lets the system kill the app process once
        // the renderer is gone, while true means the app has dealt with the lost renderer.
        boolean onRenderProcessGone = this.delegate.onRenderProcessGone(webView, renderProcessGoneDetail);
        AppLog.error("WebClientProxy", "onRenderProcessGone return=" + onRenderProcessGone);
        return onRenderProcessGone;
    }

    @Override
    public final void onSafeBrowsingHit(WebView webView, WebResourceRequest webResourceRequest, int threatType, SafeBrowsingResponse safeBrowsingResponse) {
        delegate.onSafeBrowsingHit(webView, webResourceRequest, threatType, safeBrowsingResponse);
    }

    @Override
    public final void onScaleChanged(WebView webView, float oldScale, float newScale) {
        delegate.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public final void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        delegate.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * Returning the delegate's result leaves navigation decisions, like request interception
     * below, entirely to the delegate.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return delegate.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return delegate.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return delegate.shouldInterceptRequest(webView, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return delegate.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // As with onReceivedHttpError, only main-frame errors reach the listener; a failing
        // subresource such as an image goes to the delegate alone.
        this.delegate.onReceivedError(webView, webResourceRequest, webResourceError);
        if (webResourceRequest.isForMainFrame() && this.listener != null) {
            IWebSimpleListener simpleListener = this.listener;
            // getDescription returns a CharSequence, converted with toString to match the String
            // that the other error paths pass.
            simpleListener.onReceivedError2((CommonWebView)webView, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
        }
    }
}
