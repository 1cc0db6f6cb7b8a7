/*
 * Takes a string script result and, when it is exactly "0", reloads the activity's URL with the
 * extra header and then forces the current document to reload; any other value is only logged.
 */
package web;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.utils.AppLog;

import java.util.HashMap;

public final class PrivateLabelReloadCallback implements ValueCallback {
    public final AiWebActivity activity;

    public PrivateLabelReloadCallback(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        AiWebActivity aiWebActivity = this.activity;
        String it = (String) value;
        int initialValue = AiWebActivity.INITIAL_VALUE;
        AppLog.info("ZalneZa_AiWebActivity", "onRestart length = " + it);
        // The comparison is exact, so values such as "0.0" or a quoted "\"0\"" do not trigger the
        // reload.
        if (it.equals("0")) {
            final HashMap hashMap = new HashMap();
            hashMap.put("miui-private-label", "private_v150");
            aiWebActivity.webView.loadUrl(aiWebActivity.url.toString(), hashMap);
            aiWebActivity.webView.loadUrl("javascript:window.location.reload(true)", hashMap);
        }
    }
}
