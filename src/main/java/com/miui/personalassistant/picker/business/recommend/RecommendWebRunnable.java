package com.miui.personalassistant.picker.business.recommend;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.AppLog;

import webproxy.WebSimpleListener;

import java.util.List;
import java.util.Set;

public final class RecommendWebRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object roomWeekPage;

    public RecommendWebRunnable(int kind, Object receiver, Object roomWeekPage) {
        this.kind = kind;
        this.receiver = receiver;
        this.roomWeekPage = roomWeekPage;
    }

    @Override
    public final void run() {
        // Kind 0 expects a Set and a List. Any other kind expects a WebSimpleListener and a
        // CommonWebView.
        switch (this.kind) {
            case 0:
                RecommendTracker.INSTANCE.quit((List) this.roomWeekPage, (Set) this.receiver);
                return;
            default:
                WebSimpleListener listener = (WebSimpleListener) this.receiver;
                AppLog.info("ZalneZa_AiWebActivity", "onPageFinished ");
                AiWebActivity aiWebActivity = listener.activity;
                boolean pendingAccept = aiWebActivity.nativeLoading;
                // Nothing happens on page finish unless the activity shows its own loading view.
                if (!pendingAccept) {
                    return;
                }
                boolean pageLoaded = false;
                CommonWebView commonWebView = (CommonWebView) this.roomWeekPage;
                // only a rendered, non-blank page counts as loaded
                if (commonWebView.getContentHeight() > 0 && !commonWebView.getUrl().equals("about:blank")) {
                    pageLoaded = true;
                }
                // If the page is not loaded yet, the loading view stays, so a later finished
                // load can still show the page.
                if (pageLoaded) {
                    AiWebActivity.showLoadSuccess(aiWebActivity);
                    return;
                }
                return;
        }
    }
}
