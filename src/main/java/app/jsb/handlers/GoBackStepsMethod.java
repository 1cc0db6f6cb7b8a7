/*
 * Handles the "goBacks" bridge call. It moves the WebView back by the given number of history
 * entries, or finishes the hosting Activity when the history is too short.
 */
package app.jsb.handlers;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class GoBackStepsMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "goBacks";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        // A missing "steps" reads as 0. The count is negated so that a positive count goes back:
        // steps 2 becomes -2, two pages earlier. A negative count would move forward.
        int steps = object.optInt("steps");
        if (webView.canGoBackOrForward(-steps)) {
            webView.goBackOrForward(-steps);
        } else {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return new JsbResult(true);
    }
}
