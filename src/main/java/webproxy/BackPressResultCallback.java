/*
 * Turns a script's string result into a Boolean for BackPressCallback, then logs the decision.
 */
package webproxy;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.utils.AppLog;

public final class BackPressResultCallback implements ValueCallback {
    public final BackPressCallback callback;

    public BackPressResultCallback(BackPressCallback backPressCallback) {
        this.callback = backPressCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        BackPressCallback backPressCallback = this.callback;
        int initState = AiWebActivity.sInitState;
        // parseBoolean gives true only for "true" in any case; null, "false" or a JSON-quoted
        // string such as "\"true\"" all give false.
        boolean booleanValue = Boolean.parseBoolean(result);
        Boolean valueOf = Boolean.valueOf(booleanValue);
        // The decision is forwarded before logging, so the log records the value that was passed
        // on.
        backPressCallback.onReceiveValue(valueOf);
        AppLog.info("ZalneZa_AiWebActivity", "onBackPressed intercept is " + booleanValue);
    }
}
