/*
 * Shows the load-failed view on an AiWebActivity when loading times out or when a is called, since
 * onLoadTimeOut also calls a.
 */
package webproxy;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;

import miuix.popupwidget.widget.PopupView;

public final class LoadTimeoutDismissListener implements WebViewLoadingView.LoadTimeOutListener, PopupView.OnPreDismissListener {
    /**
     * Must be an AiWebActivity; any other object makes both callbacks throw ClassCastException.
     */
    public final Object target;

    public LoadTimeoutDismissListener(Object target) {
        this.target = target;
    }

    @Override
    public void onLoadTimeOut() {
        a();
    }

    @Override
    public void a() {
        int i = AiWebActivity.sInitState;
        ((AiWebActivity) this.target).showLoadFailed();
    }
}
