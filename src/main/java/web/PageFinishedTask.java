/*
 * Runnable that, when run, decides whether a finished page counts as a successful load, and if it
 * does tells the activity to show the loaded state.
 */
package web;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.AppLog;

public final class PageFinishedTask implements Runnable {
    public final WebSimpleEventListener listener;
    public final CommonWebView view;

    public PageFinishedTask(WebSimpleEventListener webSimpleEventListener, CommonWebView commonWebView) {
        this.listener = webSimpleEventListener;
        this.view = commonWebView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebSimpleEventListener listener = this.listener;
        CommonWebView view = this.view;
        AppLog.info("ZalneZa_AiWebActivity", "onPageFinished ");
        AiWebActivity aiWebActivity = listener.activity;
        // All three conditions must hold: the loading view still records success, the page has
        // some rendered height, and it is not the blank page. A load flagged as failed, or an
        // empty about:blank load, leaves the current state unchanged.
        if (aiWebActivity.loadingView.loadSucceeded && view.getContentHeight() > 0 && !view.getUrl().equals("about:blank")) {
            AiWebActivity.showLoadSuccess(aiWebActivity);
        }
    }
}
