/*
 * Forwards every chrome callback to a wrapped client and adds one behaviour of its own: when
 * loading progress reaches 100 it reports the page as finished to an optional listener. Both
 * fields are public and set from outside, and the delegate must be set before the web view raises
 * any callback, because no method checks it. Return values from the delegate are passed back
 * unchanged, so decisions about dialogs, windows and file choosers stay with the wrapped client.
 */
package web;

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
     * Receives every callback; no method here checks it for null.
     */
    public WebChromeClient delegate;
    /**
     * Optional: each use checks it for null, so leaving it unset only turns off the finished
     * report.
     */
    public IWebSimpleListener listener;

    @Override // android.webkit.WebChromeClient
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // The delegate's bitmap is returned as is, null included, so the poster choice stays with
        // the wrapped client.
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
        // The delegate's true or false decides whether the WebView also prints the message itself.
        return this.delegate.onConsoleMessage(consoleMessage);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The result message goes through untouched; if the delegate opens a window, it is the one
        // that must deliver it.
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
        this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override // android.webkit.WebChromeClient
    public void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The delegate's return value tells the WebView whether the app handles the alert or
        // leaves it to the default.
        return this.delegate.onJsAlert(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return this.delegate.onJsBeforeUnload(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return this.delegate.onJsConfirm(webView, url, message, jsResult);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The default value and the result are passed straight through; a true return makes the
        // delegate responsible for confirming or cancelling the prompt result.
        return this.delegate.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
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
    public void onProgressChanged(WebView webView, int newProgress) {
        // The delegate is told first, so its own progress handling runs before the finished
        // report.
        this.delegate.onProgressChanged(webView, newProgress);
        if (this.listener != null) {
            CommonWebView commonWebView = (CommonWebView) webView;
        }
        // Reaching 100 is treated as the end of loading here, separately from any page-finished
        // callback of a WebViewClient.
        if (newProgress == 100) {
            AppLog.info("WebChromeClientProxy", "finish by onProgressChanged()");
            IWebSimpleListener iWebSimpleListener = this.listener;
            if (iWebSimpleListener != null) {
                // The cast requires the view to be a CommonWebView, and the listener receives the
                // same view that reported the progress.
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
        // Only the delegate gets the title; the listener is not given it.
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
        // The delegate's return decides whether it keeps the callback, and returning true means it
        // must later deliver a result to that callback.
        return this.delegate.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        // The overload with a requested orientation is forwarded like the two-argument form.
        this.delegate.onShowCustomView(view, requestedOrientation, customViewCallback);
    }

    @Override // android.webkit.WebChromeClient
    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        // The older three-argument console overload is forwarded separately from the
        // ConsoleMessage form above.
        this.delegate.onConsoleMessage(message, lineNumber, sourceId);
    }
}
