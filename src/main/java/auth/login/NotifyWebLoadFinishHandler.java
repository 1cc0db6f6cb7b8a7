/*
 * Bridge handler for the page's notifyWebLoadFinish call: it tells the hosting web view activity
 * that loading has finished and replies true.
 */
package auth.login;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;
import com.xiaomi.passport.webview.PassportJsbWebView;

import jsbcore.JsbHandler;
import jsbcore.JsbResult;

import org.json.JSONObject;

public final class NotifyWebLoadFinishHandler extends JsbHandler {

    public final PassportJsbWebViewActivity activity;

    public NotifyWebLoadFinishHandler(PassportJsbWebViewActivity passportJsbWebViewActivity) {
        this.activity = passportJsbWebViewActivity;
    }

    @Override // jsbweb.JsbHandler
    public final String getMethodName() {
        return "notifyWebLoadFinish";
    }

    @Override // jsbweb.JsbHandler
    public final JsbResult handle(PassportJsbWebView passportJsbWebView, JSONObject jSONObject) throws PassportJsbMethodException {
        PassportJsbWebViewActivity passportJsbWebViewActivity = this.activity;
        passportJsbWebViewActivity.webView.getUrl();
        passportJsbWebViewActivity.onWebLoadFinished();
        return new JsbResult(true);
    }
}
