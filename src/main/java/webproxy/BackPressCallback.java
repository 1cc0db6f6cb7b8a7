package webproxy;

import android.webkit.ValueCallback;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;

/**
 * Passes the page's back-press decision to AiWebActivity.onBackPressResult. A value that is not
 * a Boolean throws ClassCastException.
 */
public final class BackPressCallback implements ValueCallback {
    public final AiWebActivity activity;

    public BackPressCallback(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AiWebActivity.onBackPressResult(this.activity, (Boolean) value);
    }
}
