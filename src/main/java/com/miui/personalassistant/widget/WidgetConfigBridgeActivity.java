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

    /**
     * Builds the intent that starts configuration for widget i. It throws IllegalArgumentException
     * when context is null.
     */
    public static final Intent createIntent(int i, Context context) throws RuntimeException {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, WidgetConfigBridgeActivity.class);
            intent.addFlags(268435456);
            intent.putExtra("extra_action", 1);
            // onCreate passes this host id to the widget host. If the extra is missing, it uses
            // 1000.
            intent.putExtra("extra_appwidget_host_id", 2048);
            intent.putExtra("extra_appwidget_id", i);
        } else {
            throw new IllegalArgumentException("context == null");
        }
        return intent;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Finishes after configuration returns, whatever the result code.
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        int intExtra = intent.getIntExtra("extra_action", -1);
        // With no action extra, the activity finishes at once. An action other than 1 returns
        // without finishing.
        if (intExtra != -1) {
            if (intExtra != 1) {
                return;
            }
            int intExtra2 = intent.getIntExtra("extra_appwidget_host_id", 1000);
            int intExtra3 = intent.getIntExtra("extra_appwidget_id", -1);
            // Without a widget id, the error is logged and the activity returns without starting
            // configuration.
            if (intExtra3 == -1) {
                String str = "com.miui.personalassistant.widget.WidgetConfigBridgeActivity";
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.e(str, "invalid appWidgetId: " + intExtra3);
                return;
            }
            // The host is created only once and reused for later configure requests.
            if (this.appWidgetHelper == null) {
                this.appWidgetHelper = new PaAppWidgetHost(getApplicationContext(), intExtra2);
            }
            this.appWidgetHelper.startAppWidgetConfigureActivityForResult(this, intExtra3, 0, 100, null);
            return;
        }
        finish();
    }
}
