/*
 * Handles the "goForwards" bridge call. It moves the WebView forward by "steps" history entries
 * and returns whether the move was possible.
 */
package app.jsb.handlers;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class GoForwardStepsMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "goForwards";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        // A positive count goes forward, so 3 moves three pages on. A missing value reads as 0. If
        // the history can't reach that far, nothing moves and false is returned.
        int steps = object.optInt("steps");
        if (webView.canGoBackOrForward(steps)) {
            webView.goBackOrForward(steps);
            return new JsbResult(true);
        } else {
            return new JsbResult(false);
        }
    }
}
