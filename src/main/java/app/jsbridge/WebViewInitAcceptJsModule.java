/*
 * Tells the hosting web view when page content has finished loading, through a bridge named
 * "xiaoai_webview_init". The AiWebView passed to the constructor is kept for the module's
 * lifetime, and the load callback reaches that view's activity on the main thread.
 */
package app.jsbridge;

import androidx.annotation.NonNull;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MainHandler;

import jsbridge.JsBridgeProxy;
import web.AiWebView;

public final class WebViewInitAcceptJsModule extends JsBridgeProxy.JsMethodInvoker {

    /**
     * Set once in the constructor, and read later inside a Runnable on the main thread.
     */
    public final AiWebView localViewController;

    public WebViewInitAcceptJsModule(AiWebView localViewController) {
        super();
        this.localViewController = localViewController;
    }

    @Override
    @NonNull
    public final String getBridgeName() {
        return "xiaoai_webview_init";
    }

    @JsAcceptBridge
    public void onContentLoadFinish() {
        // The work is posted to the main handler so that the activity's views are only touched on
        // the main thread.
        MainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AiWebView controller = WebViewInitAcceptJsModule.this.localViewController;
                AppLog.info("ZalneZa_AiWebActivity", "initLocalView onContentLoadFinish");
                AiWebActivity activity = controller.activity;
                // The success state is shown only when the activity's loading view already has
                // loaded set; otherwise this callback changes nothing.
                if (activity.loadingView.loaded) {
                    AiWebActivity.showLoadSuccess(activity);
                }
            }
        });
    }

}
