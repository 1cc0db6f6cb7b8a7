/*
 * Routes a Consumer result to one of three actions, chosen by the type set at construction. Type 0
 * adds a stack widget using the result as a Long, type 1 ignores the result and resets the app,
 * and any other type passes the result as a List to the offline-widget removal handler.
 */
package com.miui.personalassistant.core.view;

import android.app.ActivityManager;
import android.provider.MiuiSettings;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.n0_2;

import widget.WidgetController2;

public final class ResultConsumer implements Consumer {
    public final int type;
    public final Object target;
    public final Object arg;

    public ResultConsumer(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                AssistContentView.addStackWidget((AssistContentView) this.target, (ItemInfo) this.arg, (Long) obj);
                return;
            // The welcome-CTA flag is written to secure settings before the tasks finish and the
            // user data is cleared. It therefore sits outside the data being wiped. killProcess
            // runs even when no ActivityManager was returned.
            case 1: {
                ((n0_2) this.target).hide();
                AppCompatActivity activity = (AppCompatActivity) this.arg;
                MiuiSettings.Secure.putBoolean(activity.getContentResolver(),
                        "com.miui.personalassistant.preferences.".concat("key_cta_welcome"), true);
                activity.finishAffinity();
                // Wipe the app's own data and end the process.
                ActivityManager activityManager = (ActivityManager) activity.getSystemService("activity");
                if (activityManager != null) {
                    activityManager.clearApplicationUserData();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
            default:
                OfflineWidgetUtil.onWidgetRemoved((WidgetController2) this.target, (OfflineWidgetInfo) this.arg, (List) obj);
                return;
        }
    }
}
