/*
 * Wraps another WebViewClient: every callback goes to delegate first, and page finish plus
 * main-frame load errors are also reported to an optional IWebSimpleListener. Network errors and
 * HTTP error responses reach the listener through one onReceivedError signature with a code, a
 * description and the failing URL. A lost render process is logged before and after the delegate
 * decides. The class sets neither field, so delegate must be assigned before the WebView fires a
 * callback, or forwarding throws NullPointerException.
 */
package web;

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

    /**
     * Optional and null-checked at each use; when set, the WebView is cast to CommonWebView before
     * being handed over, so any other WebView type throws ClassCastException.
     */
    public IWebSimpleListener listener;

    /**
     * Used with no null check by every override, and its return values go back to the WebView
     * unchanged.
     */
    public WebViewClient delegate;

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        this.delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        this.delegate.onLoadResource(view, url);
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        this.delegate.onPageCommitVisible(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Delegate first, listener second, so the listener sees the page after the delegate's own
        // finish handling; only the view, not the URL, is passed on.
        this.delegate.onPageFinished(view, url);
        IWebSimpleListener l = this.listener;
        if (l != null) {
            l.onPageFinished((CommonWebView) view);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.delegate.onPageStarted(view, url, favicon);
        IWebSimpleListener l = this.listener;
        if (l != null) {
            CommonWebView wrapper = (CommonWebView) view;
        }
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        this.delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
        // This overload applies no main-frame filter of its own and forwards the raw error code,
        // description and URL.
        this.delegate.onReceivedError(view, errorCode, desc, failingUrl);
        IWebSimpleListener l = this.listener;
        if (l != null) {
            CommonWebView wrapper = (CommonWebView) view;
            l.onReceivedError(wrapper, errorCode, desc, failingUrl);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
        String realm) {
        this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest req,
        WebResourceResponse resp) {
        this.delegate.onReceivedHttpError(view, req, resp);
        // Subresource HTTP failures stay with the delegate. A main-frame 404, for example, reaches
        // the listener as code 404 with the reason phrase. Listener codes can therefore be HTTP
        // statuses here but negative WebViewClient ERROR_* values from the other overloads.
        boolean m = req.isForMainFrame();
        if (m) {
            IWebSimpleListener l = this.listener;
            if (l != null) {
                CommonWebView wrapper = (CommonWebView) view;

                int status = resp.getStatusCode();
                String reason = resp.getReasonPhrase();
                String url = req.getUrl().toString();

                l.onReceivedError(wrapper, status, reason, url);
            }
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account,
        String args) {
        this.delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        // The proxy neither proceeds nor cancels the handler; the SSL decision rests entirely with
        // the delegate.
        this.delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // detail is null-checked only for logging; it is passed to the delegate as received.
        if (detail != null) {
            AppLog.error("WebClientProxy",
                "onRenderProcessGone didCrash=" + detail.didCrash());
        }
        // Returned unchanged: if the delegate returns false, the system kills the app process
        // along with the renderer, so the delegate alone decides whether the app survives.
        boolean b = this.delegate.onRenderProcessGone(view, detail);
        AppLog.error("WebClientProxy", "onRenderProcessGone return=" + b);
        return b;
    }

    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest req, int flag,
        SafeBrowsingResponse response) {
        this.delegate.onSafeBrowsingHit(view, req, flag, response);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        this.delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
        this.delegate.onTooManyRedirects(view, dontResend, resend);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView arg1, KeyEvent arg2) {
        this.delegate.onUnhandledKeyEvent(arg1, arg2);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView arg1, KeyEvent keyEvent) {
        return this.delegate.shouldOverrideKeyEvent(arg1, keyEvent);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The proxy adds no URL policy; true from the delegate stops the WebView from loading the
        // URL itself.
        return this.delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return this.delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null from the delegate lets the WebView fetch the resource normally.
        return this.delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return this.delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
        // As on the HTTP-error path, only main-frame errors reach listener; failed subresources go
        // to delegate alone.
        this.delegate.onReceivedError(view, request, error);
        IWebSimpleListener l = this.listener;
        if (request.isForMainFrame() && l != null) {
            CommonWebView wrapper = (CommonWebView) view;
            // getDescription yields a CharSequence, hence toString; a main-frame DNS failure, for
            // example, arrives as ERROR_HOST_LOOKUP with the page URL.
            l.onReceivedError(wrapper, error.getErrorCode(), error.getDescription().toString(),
                request.getUrl().toString());
        }
    }
}
