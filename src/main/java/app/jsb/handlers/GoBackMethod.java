/*
 * Handles the "goBack" bridge call. It steps the WebView one page back in its history, and when
 * there is no earlier page it finishes the hosting Activity instead.
 */
package app.jsb.handlers;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class GoBackMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "goBack";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        // On the first page of history the call closes the screen. If the Context is not an
        // Activity nothing happens, but true is still returned.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return new JsbResult(true);
    }
}
