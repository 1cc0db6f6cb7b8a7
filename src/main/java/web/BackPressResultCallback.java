/*
 * Turns a string result into a Boolean, forwards it to the back-press callback, and then logs the
 * parsed value.
 */
package web;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.utils.AppLog;

public final class BackPressResultCallback implements ValueCallback {
    public final BackPressInterceptCallback callback;

    public BackPressResultCallback(BackPressInterceptCallback backPressInterceptCallback) {
        this.callback = backPressInterceptCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        String it = (String) value;
        int initialValue = AiWebActivity.INITIAL_VALUE;
        // Only "true", in any letter case, parses to true; "false", "1", an empty string and null
        // all give false.
        boolean parseBoolean = Boolean.parseBoolean(it);
        this.callback.onReceiveValue(Boolean.valueOf(parseBoolean));
        AppLog.info("ZalneZa_AiWebActivity", "onBackPressed intercept is " + parseBoolean);
    }
}
