/*
 * Gives page script control of the hosting web activity. Script can close the activity or read the
 * intent that launched it. The activity is fixed at construction, and both bridge calls use it.
 */
package app.jsbridge.modules;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.jsbridge.JsBridgeProxy;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;
import com.miui.personalassistant.utils.AppLog;

import miuix.appcompat.app.AppCompatActivity;

public final class ActivityJsModule extends JsBridgeProxy.ProxyModule {
    public final AiWebActivity activity;

    @JsAcceptBridge
    public void finish() {
        AppLog.info("ActivityAcceptJsModule", "finish");
        AppCompatActivity currentActivity = this.activity;
        // A null activity makes finish a logged no-op instead of a crash.
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    @JsAcceptBridge
    public Intent getIntentParams() {
        AppLog.info("ActivityAcceptJsModule", "getIntentParams");
        // Returns the activity's own launch intent object, extras included, as it is held by the
        // activity.
        return this.activity.getIntent();
    }

    @NonNull
    @Override
    public final String getModuleName() {
        return "xiaoai_activity";
    }

    public ActivityJsModule(AiWebActivity aiWebActivity) {
        this.activity = aiWebActivity;
    }
}
