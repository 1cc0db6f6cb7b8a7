/*
 * Implements the showToast bridge method: the handler reads the text parameter, shows it as a
 * short toast and returns true immediately.
 */
package app.jsb.handlers;

import android.content.Context;
import android.widget.Toast;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

import jsbcore.JsbHandler;
import jsbcore.JsbResult;

/**
 * 显示一段浮窗提示，包含一句简单的文本。
 */
public final class ShowToastHandler extends JsbHandler {
    @Override
    public String getMethodName() {
        return "showToast";
    }

    @Override
    public JsbResult handle(PassportJsbWebView webView, JSONObject params) throws PassportJsbMethodException {
        String text = getStringParam(params, "text");
        // The application context is used so the toast does not hold a reference to the WebView's
        // own context.
        Context context = webView.getContext().getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        return new JsbResult(true);
    }
}
