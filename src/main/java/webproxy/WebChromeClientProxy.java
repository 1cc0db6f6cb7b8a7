package webproxy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.IWebSimpleListener;
import com.miui.personalassistant.utils.AppLog;

/**
 * Forwards every callback to delegate, and also tells listener when progress reaches 100. delegate
 * must be set before the WebView calls in, or each method throws NullPointerException. listener
 * may be null.
 */
public final class WebChromeClientProxy extends WebChromeClient {
    public WebChromeClient delegate;
    public IWebSimpleListener listener;

    @Override // android.webkit.WebChromeClient
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // Returns whatever the delegate gives, including null.
        return this.delegate.getDefaultVideoPoster();
    }

    @Override // android.webkit.WebChromeClient
    @Nullable
    public View getVideoLoadingProgressView() {
        return this.delegate.getVideoLoadingProgressView();
    }

    @Override // android.webkit.WebChromeClient
    public void onCloseWindow(WebView webView) {
        this.delegate.onCloseWindow(webView);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Return values pass through unchanged, so the delegate alone decides whether a message or
        // dialog was handled.
        return this.delegate.onConsoleMessage(consoleMessage);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean z6, boolean z10, Message message) {
        return this.delegate.onCreateWindow(webView, z6, z10, message);
    }

    @Override // android.webkit.WebChromeClient
    public void onExceededDatabaseQuota(String str, String str2, long j10, long j11, long j12, WebStorage.QuotaUpdater quotaUpdater) {
        this.delegate.onExceededDatabaseQuota(str, str2, j10, j11, j12, quotaUpdater);
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsHidePrompt() {
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        this.delegate.onGeolocationPermissionsShowPrompt(str, callback);
    }

    @Override // android.webkit.WebChromeClient
    public void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // When the delegate returns true, it owns jsResult and must confirm or cancel it.
        return this.delegate.onJsAlert(webView, str, str2, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult) {
        return this.delegate.onJsBeforeUnload(webView, str, str2, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        return this.delegate.onJsConfirm(webView, str, str2, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        return this.delegate.onJsPrompt(webView, str, str2, str3, jsPromptResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsTimeout() {
        return this.delegate.onJsTimeout();
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        this.delegate.onPermissionRequest(permissionRequest);
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        this.delegate.onPermissionRequestCanceled(permissionRequest);
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int i7) {
        this.delegate.onProgressChanged(webView, i7);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
        // Progress 100 counts as page finished. When a listener is set, the WebView must be a
        // CommonWebView, or the cast throws ClassCastException.
        if (i7 == 100) {
            AppLog.info("WebChromeClientProxy", "finish by onProgressChanged()");
            IWebSimpleListener iWebSimpleListener = this.listener;
            if (iWebSimpleListener != null) {
                iWebSimpleListener.onPageFinished((CommonWebView) webView);
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        this.delegate.onReceivedIcon(webView, bitmap);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView webView, String str) {
        this.delegate.onReceivedTitle(webView, str);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTouchIconUrl(WebView webView, String str, boolean z6) {
        this.delegate.onReceivedTouchIconUrl(webView, str, z6);
    }

    @Override // android.webkit.WebChromeClient
    public void onRequestFocus(WebView webView) {
        this.delegate.onRequestFocus(webView);
    }

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        this.delegate.onShowCustomView(view, customViewCallback);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return this.delegate.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    /**
     * The deprecated console and custom-view signatures are forwarded too. If the WebView calls
     * them, they reach the delegate the same way as the current ones.
     */
    @Override // android.webkit.WebChromeClient
    public void onConsoleMessage(String str, int i7, String str2) {
        this.delegate.onConsoleMessage(str, i7, str2);
    }

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, int i7, WebChromeClient.CustomViewCallback customViewCallback) {
        this.delegate.onShowCustomView(view, i7, customViewCallback);
    }
}
