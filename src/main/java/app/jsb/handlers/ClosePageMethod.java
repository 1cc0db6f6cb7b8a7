/*
 * Handles the page's "closePage" bridge call by finishing the Activity that hosts the WebView,
 * after using the optional "reason" argument to set the activity result.
 */
package app.jsb.handlers;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class ClosePageMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "closePage";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        Context context = webView.getContext();
        // The call needs an Activity to finish. A WebView on any other kind of Context gets error
        // 105, and nothing is closed.
        if (!(context instanceof Activity)) {
            throw new PassportJsbMethodException(105, "WebView is not attached to valid page");
        }

        Activity activity = (Activity) context;
        String reason = object.optString("reason");
        // A missing reason (optString gives "") or any other value leaves the result untouched, so
        // the caller sees whatever result was set before the page closed.
        if ("success".equals(reason)) {
            activity.setResult(Activity.RESULT_OK);
        } else if ("cancel".equals(reason)) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
        return new JsbResult(true);
    }
}
