package webmodules;

import android.app.Activity;
import androidx.annotation.NonNull;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;

/** Lets the page drive the native page that hosts it: go back in the web history or close. */
public final class NativeWebModule extends BaseWebModule {
    @Override
    @NonNull
    public String getModuleName() {
        return "xiaoai_native";
    }

    @JsAcceptBridge
    public boolean goBack() {
        CommonWebView view = webView;
        if (view != null && view.canGoBack()) {
            view.post(view::goBack);
            return true;
        }
        return false;
    }

    @JsAcceptBridge
    public void close() {
        CommonWebView view = webView;
        if (view != null && view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            activity.runOnUiThread(activity::finish);
        }
    }
}
