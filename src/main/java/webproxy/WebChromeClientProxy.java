/*
 * Wraps another WebChromeClient: each callback is passed straight to delegate, and any return
 * value comes back unchanged. The one addition is in onProgressChanged, which, after forwarding,
 * tells listener the page finished once progress reaches 100. delegate must be set before the
 * WebView raises any callback, since every method dereferences it; listener may stay null.
 */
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

public final class WebChromeClientProxy extends WebChromeClient {
    /**
     * Receives every callback; if delegate is null, each method throws NullPointerException.
     */
    public WebChromeClient delegate;
    /**
     * Optional; it is checked only in onProgressChanged, onReceivedIcon and onReceivedTitle.
     */
    public IWebSimpleListener listener;

    @Override // android.webkit.WebChromeClient
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // May be null, as the annotation allows; the delegate's value is returned as is.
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
        // The delegate decides whether the message counts as handled; with AiWebChromeClient as
        // delegate, the answer is always true.
        return this.delegate.onConsoleMessage(consoleMessage);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A new window is created only if the delegate returns true and sends resultMsg.
        return this.delegate.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override // android.webkit.WebChromeClient
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsHidePrompt() {
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The delegate must invoke callback to grant or refuse location access for origin.
        this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override // android.webkit.WebChromeClient
    public void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The delegate decides about the dialog; if it returns false, WebView applies its own
        // default dialog.
        return this.delegate.onJsAlert(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return this.delegate.onJsBeforeUnload(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // Same contract as onJsAlert: when the delegate returns true, it must finish jsResult.
        return this.delegate.onJsConfirm(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The same holds for prompts: returning true obliges the delegate to confirm or cancel
        // jsPromptResult.
        return this.delegate.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsTimeout() {
        return this.delegate.onJsTimeout();
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // The delegate decides whether to grant or deny the request.
        this.delegate.onPermissionRequest(permissionRequest);
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        this.delegate.onPermissionRequestCanceled(permissionRequest);
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int newProgress) {
        // The delegate sees the progress first, so any progress state it keeps is updated before
        // the page-finished notice.
        this.delegate.onProgressChanged(webView, newProgress);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
        // Every report of 100 triggers the notice, so a page that reports 100 twice notifies
        // listener twice; webView must be a CommonWebView or the cast throws.
        if (newProgress == 100) {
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
    public void onReceivedTitle(WebView webView, String title) {
        this.delegate.onReceivedTitle(webView, title);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        this.delegate.onReceivedTouchIconUrl(webView, url, precomposed);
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
        // Returning true obliges the delegate to call valueCallback, even with null, when the
        // chooser closes.
        return this.delegate.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    @Override // android.webkit.WebChromeClient
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // String-based console overload, forwarded like the ConsoleMessage form above.
        this.delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        // Orientation variant of onShowCustomView, also passed through unchanged.
        this.delegate.onShowCustomView(view, requestedOrientation, customViewCallback);
    }
}
