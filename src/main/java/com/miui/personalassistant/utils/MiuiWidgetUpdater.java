/*
 * Builds a widget-update Intent aimed at one provider component and broadcasts it.
 * sendMiuiWidgetUpdate checks the context, asks createMiuiWidgetUpdateIntent for the Intent, and
 * broadcasts only if one came back. printBundle turns the extras into text for the log. A negative
 * id or a null component yields a null Intent and a false result rather than an exception.
 */
package com.miui.personalassistant.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

import logging.PALogHelper;

public class MiuiWidgetUpdater {
    private static final String TAG = "MiuiWidgetUpdater";

    /**
     * Only negative ids are rejected, so 0 passes. The id is wrapped in a one-element array for
     * the standard EXTRA_APPWIDGET_IDS key, e.g. 7 becomes {7}. miuiAppWidgetId is stored
     * unchecked under its own key.
     */
    private static Intent createMiuiWidgetUpdateIntent(int appWidgetId, ComponentName componentName, int miuiAppWidgetId) {
        if (appWidgetId < 0) {
            PALog.e(TAG, "createMiuiWidgetUpdateIntent failed: appWidgetId("+appWidgetId+") < 0");
            return null;
        }

        if (null == componentName) {
            PALog.e(TAG, "createMiuiWidgetUpdateIntent failed: provider = null");
            return null;
        }

        Intent intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
        intent.putExtra("miuiWidgetId", miuiAppWidgetId);

        // Setting the component makes the broadcast explicit, so it is delivered only to that
        // provider.
        intent.setComponent(componentName);
        PALogHelper.log(new StringBuilder("createMiuiWidgetUpdateIntent: extras="), printBundle(intent.getExtras()), TAG);
        return intent;
    }

    /**
     * Joins every extra as "key=value, " and keeps the trailing separator; a null or empty bundle
     * gives "". Values print through their toString, so the int array under EXTRA_APPWIDGET_IDS
     * shows as an array object reference rather than its ids.
     */
    private static String printBundle(Bundle bundle) {
        if (null == bundle) {
            return "";
        }

        Set<String> keys = bundle.keySet();
        if (keys == null || keys.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append("=").append(bundle.get(key)).append(", ");
        }
        return builder.toString();
    }

    /**
     * True means the broadcast was handed to the system, not that the provider handled it. The
     * context is checked here because only the send needs it; the Intent is built without one.
     */
    public static final boolean sendMiuiWidgetUpdate(Context context, int appWidgetId, ComponentName componentName, int miuiAppWidgetId) {
        if (context == null) {
            PALog.e(TAG, "sendMiuiWidgetUpdate failed: context = null");
            return false;
        }

        Intent intent = createMiuiWidgetUpdateIntent(appWidgetId, componentName, miuiAppWidgetId);
        if (intent != null) {
            context.sendBroadcast(intent);
            PALog.e(TAG, "miui widget update broadcast has been sent");
            return true;
        }

        PALog.e(TAG, "sendMiuiWidgetUpdate failed: intent = null");
        return false;
    }
}
