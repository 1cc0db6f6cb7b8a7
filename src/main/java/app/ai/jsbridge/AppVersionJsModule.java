/*
 * Lets a web page read the app version: the JavaScript-facing overload wraps the page's handler
 * string in a BaseJsCallback and returns the int produced by the inherited callback-based
 * getAppVersion.
 */
package app.ai.jsbridge;

import android.webkit.JavascriptInterface;

import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;

import jsbridge.JsBridgeProxy.BaseJsCallback;
import app.jsbridge.AppAcceptJsModule;

public final class AppVersionJsModule extends AppAcceptJsModule {

    @JavascriptInterface
    @JsAcceptBridge
    public final int getAppVersion(String handler) {
        logCall("getAppVersion");
        return getAppVersion(new BaseJsCallback(handler));
    }
}
