/*
 * Handles the "isInDarkMode" bridge call by reporting whether the WebView's current configuration
 * is in night mode.
 */
package app.jsb.handlers;

import android.content.res.Configuration;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsb.JsbHandler;
import jsb.JsbResult;

public final class IsInDarkModeMethod extends JsbHandler {

    @Override
    public final String getName() {
        return "isInDarkMode";
    }

    @Override
    public final JsbResult invoke(PassportJsbWebView webView, JSONObject object) throws PassportJsbMethodException {
        Configuration configuration = webView.getContext().getResources().getConfiguration();
        // uiMode packs the UI type bits and the night bits together. Masking keeps only the night
        // bits, so only night-yes gives true, while night-no or undefined give false.
        return new JsbResult((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }
}
