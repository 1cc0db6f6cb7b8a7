package webproxy;

import android.text.TextUtils;

import com.miui.personalassistant.picker.business.recommend.RecommendWebRunnable;
import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.IWebSimpleListener;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.MainThreadHandler;

public final class WebSimpleListener implements IWebSimpleListener {
    public final AiWebActivity activity;

    public WebSimpleListener(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }

    @Override
    public final void onPageFinished(CommonWebView commonWebView) {
        AppLog.info("ZalneZa_AiWebActivity", "onPageFinished");
        // Handling is posted to the main thread, so it runs after this callback has returned.
        MainThreadHandler.post(new RecommendWebRunnable(1, this, commonWebView));
    }

    @Override
    public final void onReceivedError2(CommonWebView commonWebView, int errorCode, String description, String failingUrl) {
        AiWebActivity aiWebActivity = this.activity;
        int initState = AiWebActivity.sInitState;
        AppLog.info("ZalneZa_AiWebActivity", "onReceivedError() called with: view = [" + commonWebView + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
        // Errors for a URL other than the one shown are ignored while dayNightTheme is null.
        // TextUtils.equals treats two nulls as equal, so a null current URL with a null failing
        // URL still shows the error page.
        if (!TextUtils.equals(commonWebView.getUrl(), failingUrl) && aiWebActivity.dayNightTheme == null) {
            return;
        }
        aiWebActivity.showLoadFailed();
    }
}
