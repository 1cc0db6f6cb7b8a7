/*
 * Receives simplified page events for an activity. Load errors decide whether the failed state is
 * shown, and page-finished events are posted as a task to the main handler, so the success check
 * runs later.
 */
package web;

import android.text.TextUtils;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.IWebSimpleListener;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MainHandler;

public final class WebSimpleEventListener implements IWebSimpleListener {
    public final AiWebActivity activity;

    public WebSimpleEventListener(AiWebActivity activity) {
        this.activity = activity;
    }

    @Override // com.miui.personalassistant.service.zalneza.web.IWebSimpleListener
    public final void onReceivedError(CommonWebView view, int errorCode, String description, String failingUrl) {
        AppLog.info("ZalneZa_AiWebActivity", "onReceivedError() called with: view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
        // The failed state is shown when the failing URL matches the view's current URL, or
        // whenever the activity's theme field is set. For example, a failing URL that differs from
        // the page's URL, with the theme field null, is only logged. TextUtils.equals treats two
        // nulls as equal.
        if (!TextUtils.equals(view.getUrl(), failingUrl) && this.activity.dayNightTheme == null) {
            return;
        }
        AiWebActivity aiWebActivity = this.activity;
        int initialValue = AiWebActivity.INITIAL_VALUE;
        aiWebActivity.showLoadFailed();
    }

    @Override // com.miui.personalassistant.service.zalneza.web.IWebSimpleListener
    public final void onPageFinished(CommonWebView commonWebView) {
        AppLog.info("ZalneZa_AiWebActivity", "onPageFinished");
        // Posting the task defers the success check until after this callback returns.
        MainHandler.post(new PageFinishedTask(this, commonWebView));
    }
}
