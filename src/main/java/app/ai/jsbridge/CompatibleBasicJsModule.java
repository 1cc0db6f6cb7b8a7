/*
 * Bridges web page calls to the inherited BasicAcceptJsModule operations by wrapping each handler
 * string in a BaseJsCallback. The optional webView2 field is the shared state that query and
 * startActivity use to supply a Context, and that refreshUserInfo uses to report errors back to
 * the page. Every callback that reads webView2 checks it for null first, so these methods also run
 * without a view attached.
 */
package app.ai.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.miui.personalassistant.homepage.shortcut.LargePreviewAnimDelegate;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MainHandler;

import web.AiWebView;

import jsbridge.JsInvoker;
import jsbridge.JsBridgeProxy.BaseJsCallback;
import app.jsbridge.BasicAcceptJsModule;

public class CompatibleBasicJsModule extends BasicAcceptJsModule{
    /**
     * The field is public and may be null; callbacks read it when they fire, not when they are
     * created, so reassigning it changes where later results go.
     */
    public AiWebView webView2;

    @JsAcceptBridge
    @JavascriptInterface
    public void query(String string) {
        AppLog.info("CompatibleBasicAcceptJsModuleImpl", "CompatibleBasicAcceptJsModuleImpl query talk = " + string);
        logCall("query");
        // The anonymous callback resolves its Context in order: first the Activity hosting
        // webView2, then the view's own context if there is no Activity, and null when no view is
        // set.
        query(new BaseJsCallback(string) {
            @Override
            @Nullable
            public final Context getContext() {
                CommonWebView aiWebView = CompatibleBasicJsModule.this.webView2;
                if (aiWebView != null) {
                    Activity activity = aiWebView.getActivity();
                    if (activity == null) {
                        return CompatibleBasicJsModule.this.webView2.getContext();
                    }
                    return activity;
                }
                return null;
            }
        });
    }

    @JsAcceptBridge
    @JavascriptInterface
    public final void refreshUserInfo() {
        logCall("refreshUserInfo");
        // The no-argument overload builds its own callback, so the page passes no handler string.
        refreshUserInfo(new BaseJsCallback() {
            @Override
            public final void onResultReceived(Object... results) {
                // Results are handed to the main thread through MainHandler, wrapped in a
                // LargePreviewAnimDelegate together with this callback and the results.
                MainHandler.post(new LargePreviewAnimDelegate(1, this, results));
            }

            @Override
            public final void onErrorReceived(String error) {
                // The error is reported to the page under the name "refreshUserInfo", and it is
                // silently dropped when no view is attached.
                JsInvoker iFrontWebView = CompatibleBasicJsModule.this.webView2;
                if (iFrontWebView != null) {
                    iFrontWebView.reportError("refreshUserInfo", error);
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    @JsAcceptBridge
    public String getUserInfo() {
        // This override only adds the bridge annotations and, unlike its siblings, makes no
        // logCall.
        return super.getUserInfo();
    }

    @JsAcceptBridge
    @JavascriptInterface
    public void reportV5(String handler) {
        logCall("reportV5");
        reportV5(new BaseJsCallback(handler));
    }

    @JsAcceptBridge
    @JavascriptInterface
    public void startActivity(String handler) {
        // Any Exception thrown while logging or starting the activity is caught and logged, so it
        // never reaches the JavaScript caller.
        try {
            AppLog.info("CompatibleBasicAcceptJsModuleImpl", "startActivity: " + handler);
            logCall("startActivity");
            // This uses the same Context resolution as query, so an Activity is preferred when the
            // view has one.
            startActivity(new BaseJsCallback(handler) {
                @Override
                @Nullable
                public final Context getContext() {
                    CommonWebView aiWebView = CompatibleBasicJsModule.this.webView2;
                    if (aiWebView != null) {
                        Activity activity = aiWebView.getActivity();
                        if (activity == null) {
                            return CompatibleBasicJsModule.this.webView2.getContext();
                        }
                        return activity;
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            AppLog.errorWithException("CompatibleBasicAcceptJsModuleImpl", "startActivity error", e);
        }
    }

    @JsAcceptBridge
    @JavascriptInterface
    public void startForegroundService(String handler) {
        logCall("startForegroundService");
        // A plain callback is used here, with no Context override.
        startForegroundService(new BaseJsCallback(handler));
    }
}
