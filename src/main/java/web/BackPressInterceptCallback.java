/*
 * Takes a Boolean result and passes it, together with the held activity, to the activity's static
 * back-press handler; any non-Boolean value fails the cast.
 */
package web;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;

public final class BackPressInterceptCallback implements ValueCallback {
    public final AiWebActivity activity;

    public BackPressInterceptCallback(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        AiWebActivity.onBackPressedResult(this.activity, (Boolean) value);
    }
}
