package auth.login;

import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;
import com.xiaomi.passport.webview.PassportJsbWebView;

import jsbweb.JsbHandler;
import jsbweb.JsbResult;

import org.json.JSONObject;

/**
 * JS bridge handler. The page calls notifyWebLoadFinish once it has loaded, and the activity is
 * told through onWebLoadFinished.
 */
public final class NotifyWebLoadFinishHandler extends JsbHandler {

    public final PassportJsbWebViewActivity activity;

    public NotifyWebLoadFinishHandler(PassportJsbWebViewActivity passportJsbWebViewActivity) {
        this.activity = passportJsbWebViewActivity;
    }

    @Override // jsbweb.JsbHandler
    public final String getName() {
        return "notifyWebLoadFinish";
    }

    @Override // jsbweb.JsbHandler
    public final JsbResult execute(PassportJsbWebView passportJsbWebView, JSONObject jSONObject) throws PassportJsbMethodException {
        PassportJsbWebViewActivity passportJsbWebViewActivity = this.activity;
        passportJsbWebViewActivity.webView.getUrl();
        passportJsbWebViewActivity.onWebLoadFinished();
        // Always reports success to the page.
        return new JsbResult(true);
    }
}
