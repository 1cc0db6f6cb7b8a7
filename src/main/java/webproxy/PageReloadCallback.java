/*
 * Reloads the page in AiWebActivity when a script result reports "0".
 */
package webproxy;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.utils.AppLog;

import java.util.HashMap;

public final class PageReloadCallback implements ValueCallback {
    public final AiWebActivity activity;

    public PageReloadCallback(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        final AiWebActivity aiWebActivity = this.activity;
        int initState = AiWebActivity.sInitState;
        AppLog.info("ZalneZa_AiWebActivity", "onRestart length = " + result);
        // Any result other than "0" leaves the page unchanged.
        if (result.equals("0")) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The same extra header goes with both loads below.
            hashMap.put("miui-private-label", "private_v150");
            // With no uri, only the script reload runs; with a uri, the url is loaded first and
            // the reload is queued after it on the WebView.
            if (aiWebActivity.uri != null) {
                aiWebActivity.webView.loadUrl(aiWebActivity.uri.toString(), hashMap);
            }
            aiWebActivity.webView.loadUrl("javascript:window.location.reload(true)", hashMap);
        }
    }
}
