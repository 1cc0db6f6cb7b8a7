/*
 * Exposes JavaScript-callable methods to a web page, each of which logs its call through logCall
 * and then delegates to inherited behaviour or to a helper module.
 */
package app.ai.jsbridge;

import android.webkit.JavascriptInterface;

import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

public final class AiWebJsModule extends CompatibleBasicJsModule{

    @JavascriptInterface
    public void refreshUserInfo(String handler) {
        AppLog.info("AiWebActivity:AiWebAcceptJsModule", handler);
        logCall("refreshUserInfo");
        // The handler string is only logged here, and the inherited call receives a NoOpCallback,
        // so its result and any error are discarded.
        super.refreshUserInfo(new NoOpCallback());
    }

    @JsAcceptBridge
    @JavascriptInterface
    @Override
    public String getDeviceToken() {
        logCall("getDeviceToken");
        return super.getDeviceToken();
    }

    @JavascriptInterface
    public int getAppVersion(String handler) {
        logCall("getAppVersion");
        // A new AppVersionJsModule is created for every call and receives the raw handler string,
        // which it wraps in its own callback.
        return new AppVersionJsModule().getAppVersion(handler);
    }

    @JavascriptInterface
    public void refreshDeviceToken(String handler) {
        logCall("refreshDeviceToken");
        AppLog.info("AiWebActivity:AiWebAcceptJsModule", "will refresh device token");
    }
}
