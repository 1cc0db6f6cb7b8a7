/*
 * Serves two unrelated callbacks from one held object, which each callback casts to the type it
 * needs. The time-change callback stores both values on a date-picker preference, and the retry
 * click reloads the activity's page and shows the loading state. The object passed in must match
 * the callback that will be used.
 */
package web;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;
import com.miui.personalassistant.utils.AppLog;

import java.util.HashMap;

import miuix.appcompat.app.DatePickerPanel;
import miuix.preference.DatePickerPanelPreference;

public final class LoadingRetryListener implements WebViewLoadingView.OnClickListener, DatePickerPanel.OnTimeChangedListener {
    public final Object activity;

    /**
     * The constructor argument decides which callback can be used, because a(...) reads this field
     * as a preference and onClick() reads it as an activity.
     */
    public LoadingRetryListener(Object obj) {
        this.activity = obj;
    }

    @Override // miuix.appcompat.app.DatePickerPanel.OnTimeChangedListener
    public void a(int timeofDay, int minute) {
        DatePickerPanelPreference preference = (DatePickerPanelPreference) this.activity;
        preference.g0 = timeofDay;
        preference.h0 = minute;
    }

    @Override // com.miui.personalassistant.service.zalneza.web.WebViewLoadingView.OnClickListener
    public void onClick() {
        AiWebActivity aiWebActivity = (AiWebActivity) this.activity;
        int initialValue = AiWebActivity.INITIAL_VALUE;
        AppLog.error("ZalneZa_AiWebActivity", "retry load");
        AppLog.info("ZalneZa_AiWebActivity", "retry load url " + aiWebActivity.url.toString());
        if (aiWebActivity.webView != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("miui-private-label", "private_v150");
            // The page is first loaded again with the extra header, and the javascript: URL then
            // forces the current document to reload.
            aiWebActivity.webView.loadUrl(aiWebActivity.url.toString(), hashMap);
            aiWebActivity.webView.loadUrl("javascript:window.location.reload(true)", hashMap);
        }
        // The loading view is shown even when there is no web view to reload.
        aiWebActivity.showLoading();
    }
}
