/*
 * An activity that launches an app widget's configuration screen for a widget host, then closes
 * when that screen returns. createIntent builds the launch intent with action 1, host id 2048 and
 * the widget id. onCreate reads those extras, creates the host helper on first use and starts
 * configuration with request code 100. onActivityResult finishes whatever the result.
 */
package com.miui.personalassistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.DebugLog;

import widget.host.PaAppWidgetHost;

public class WidgetConfigBridgeActivity extends Activity {
    public PaAppWidgetHost appWidgetHelper;

    public static final Intent createIntent(int appWidgetId, Context context) throws RuntimeException {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, WidgetConfigBridgeActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when the given context
            // is not an activity.
            intent.addFlags(268435456);
            intent.putExtra("extra_action", 1);
            intent.putExtra("extra_appwidget_host_id", 2048);
            intent.putExtra("extra_appwidget_id", appWidgetId);
        } else {
            throw new IllegalArgumentException("context == null");
        }
        return intent;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int action = intent.getIntExtra("extra_action", -1);
        // With no action extra the activity finishes at once. An action other than 1 returns
        // without calling finish.
        if (action != -1) {
            if (action != 1) {
                return;
            }
            // The host id falls back to 1000 when absent, though createIntent always supplies
            // 2048.
            int hostId = intent.getIntExtra("extra_appwidget_host_id", 1000);
            int appWidgetId = intent.getIntExtra("extra_appwidget_id", -1);
            // A missing widget id is logged, and the method returns without calling finish.
            if (appWidgetId == -1) {
                String tag = "com.miui.personalassistant.widget.WidgetConfigBridgeActivity";
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e(tag, "invalid appWidgetId: " + appWidgetId);
                return;
            }
            if (this.appWidgetHelper == null) {
                this.appWidgetHelper = new PaAppWidgetHost(getApplicationContext(), hostId);
            }
            // Request code 100 brings the configure screen's result back to onActivityResult,
            // which then finishes this activity.
            this.appWidgetHelper.startAppWidgetConfigureActivityForResult(this, appWidgetId, 0, 100, null);
            return;
        }
        finish();
    }
}
