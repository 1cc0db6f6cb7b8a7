/*
 * Lets the page signal that its content has finished loading, so the hosting activity can swap its
 * native loading view for the success state. The web view, and through it the activity, is fixed
 * at construction. The update is posted to the main thread.
 */
package app.jsbridge.modules;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeProxy;
import webproxy.ActivityWebView;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MainThreadHandler;

public final class WebViewInitJsModule extends JsBridgeProxy.ProxyModule {

    public final ActivityWebView webView;

    @Override
    @NonNull
    public final String getModuleName() {
        return "xiaoai_webview_init";
    }

    @JsAcceptBridge
    public void onContentLoadFinish() {
        // The flag check and the view update run in a posted Runnable so that they happen on the
        // main thread's handler.
        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                ActivityWebView activityWebView = WebViewInitJsModule.this.webView;
                AppLog.info("ZalneZa_AiWebActivity", "initLocalView onContentLoadFinish");
                AiWebActivity activity = activityWebView.activity;
                // The activity switches to the success state only while its native loading
                // indicator is active. Otherwise the call does nothing.
                if (activity.nativeLoading) {
                    AiWebActivity.showLoadSuccess(activity);
                }
            }
        });
    }

    public WebViewInitJsModule(ActivityWebView activityWebView) {
        this.webView = activityWebView;
    }
}
