package webproxy;

import androidx.core.util.Supplier;

import com.miui.personalassistant.push.cloudOffline.CloudOfflineWidgetHelper;
import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;
import com.miui.personalassistant.utils.AppLog;

import java.util.HashMap;

import miuix.popupwidget.widget.PopupView;

/**
 * One class serves three interfaces, so the type of target must match the method in use:
 * AiWebActivity for onClick, CloudOfflineWidgetHelper for get.
 */
public final class RetryClickListener implements WebViewLoadingView.OnClickListener, PopupView.OnDismissListener, Supplier {
    public final Object target;

    public RetryClickListener(Object target) {
        this.target = target;
    }

    /**
     * Reloads the current url with the extra header, then shows the loading view. activity.uri
     * must be non-null because it is logged before the webView check. showLoading runs even when
     * there is no webView.
     */
    @Override
    public void onClick() {
        int i = AiWebActivity.sInitState;
        AiWebActivity activity = (AiWebActivity) this.target;
        AppLog.error("ZalneZa_AiWebActivity", "retry load");
        AppLog.info("ZalneZa_AiWebActivity", "retry load url " + activity.uri.toString());
        if (activity.webView != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("miui-private-label", "private_v150");
            activity.webView.loadUrl(activity.uri.toString(), hashMap);
            activity.webView.loadUrl("javascript:window.location.reload(true)", hashMap);
        }
        activity.showLoading();
    }

    @Override
    public Object get() {
        return CloudOfflineWidgetHelper.invokeTryOfflineWidgetInternal((CloudOfflineWidgetHelper) this.target);
    }

    @Override
    public void onDismiss() {
        ((miuix.appcompat.widget.l_2) this.target).c.getClass();
    }
}
