/*
 * Re-exposes the inherited isDarkMode to JavaScript with the bridge annotations and returns the
 * superclass's int unchanged.
 */
package app.ai.jsbridge;

import android.webkit.JavascriptInterface;

import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;

import jsmodule.NotchAcceptJsModule;

public final class DarkModeJsModule extends NotchAcceptJsModule {

    @JsAcceptBridge
    @JavascriptInterface
    @Override
    public int isDarkMode() {
        return super.isDarkMode();
    }
}
