package webmodules;

import app.jsbridge.JsBridgeModule;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;

/** A JS bridge module bound to the web view that hosts it (set by the page before it is added). */
public abstract class BaseWebModule implements JsBridgeModule {
    public CommonWebView webView;

    @Override
    public void release() {
        webView = null;
    }
}
