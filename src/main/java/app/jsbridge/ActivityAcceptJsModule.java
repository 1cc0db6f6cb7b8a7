/*
 * Exposes the host activity to JavaScript under the bridge name xiaoai_activity. The page can
 * close the activity or read the Intent it was started with. Both bridge methods act on the
 * AiWebActivity passed to the constructor.
 */
package app.jsbridge;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

import jsbridge.JsBridgeProxy;
import miuix.appcompat.app.AppCompatActivity;

/**
 * jsBridge 关闭页面和接受url页面携带的数据
 */
public final class ActivityAcceptJsModule extends JsBridgeProxy.JsMethodInvoker {
    public ActivityAcceptJsModule(AiWebActivity aiWebActivity) {
        super();
        activity = aiWebActivity;
    }

    public final AiWebActivity activity;

    @NonNull
    @Override
    public final String getBridgeName() {
        return "xiaoai_activity";
    }

    @JsAcceptBridge
    public void finish() {
        AppLog.info("ActivityAcceptJsModule", "finish");
        AppCompatActivity activity1 = activity;
        // The null check makes finish do nothing when the module was built without an activity.
        if (activity1 != null) {
            activity1.finish();
        }
    }

    @JsAcceptBridge
    public Intent getIntentParams() {
        AppLog.info("ActivityAcceptJsModule", "getIntentParams");
        Intent intent = activity.getIntent();
        return intent;
    }

}
