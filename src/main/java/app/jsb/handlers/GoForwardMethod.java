/*
 * Handles the "goForward" bridge call. It moves the WebView one page forward and reports whether
 * it could, returning false without moving when there is no later page.
 */
package app.jsb.handlers;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class GoForwardMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "goForward";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        if (webView.canGoForward()) {
            webView.goForward();
           return new JsbResult(true);
        } else {
            return new JsbResult(false);
        }
    }
}
