/*
 * Provides alpha animations for views and a sender for a widget update broadcast.
 * sendMiuiWidgetUpdate checks its inputs and builds a broadcast for one widget id, aimed at the
 * given provider. It logs that broadcast's extras and sends it, returning true only when the
 * broadcast goes out.
 */
package com.miui.personalassistant.utils;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;


import java.util.Set;

import miuix.internal.util.ViewUtils;

public final class MiuiWidgetUtils {
    public static void fadeIn(View view) {
        // The start alpha is 0.6 or 0.2, chosen by ViewUtils.d on the view's context. The
        // animation decelerates from there down to 0 over 350 ms.
        float alphaEnd = ViewUtils.d(view.getContext()) ? 0.6f : 0.2f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", alphaEnd, 0);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.setDuration(350);
        animator.start();
    }

    public static final boolean sendMiuiWidgetUpdate(Context context, int appWidgetId, ComponentName provider, int miuiWidgetId) {
        if (context == null) {
            boolean debug = AppLogger.debugEnabled;
            Log.e("MiuiWidgetUpdater", "sendMiuiWidgetUpdate failed: context = null");
            return false;
        }

        Intent intent;
        Object intentExtrasString;
        // A negative id or a null provider leaves intent null, and the shared check below turns
        // that into a false result.
        if (appWidgetId < 0) {
            intent = null;
            boolean debug = AppLogger.debugEnabled;
            Log.e("MiuiWidgetUpdater", "createMiuiWidgetUpdateIntent failed: appWidgetId(" + appWidgetId + ") < 0");
        }
        else if (provider == null) {
            intent = null;
            boolean debug = AppLogger.debugEnabled;
            Log.e("MiuiWidgetUpdater", "createMiuiWidgetUpdateIntent failed: provider = null");
        }
        else {
            intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            // The id is wrapped in a one-element array because the standard widget ids extra holds
            // an int array.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            intent.putExtra("miuiWidgetId", miuiWidgetId);
            intent.setComponent(provider);
            StringBuilder sb = new StringBuilder("createMiuiWidgetUpdateIntent: extras=");
            // The log line lists each extra as key=value followed by a comma and a space, for
            // example "miuiWidgetId=7, ". The int array prints as its default object string. An
            // empty or missing bundle adds nothing after the prefix.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                intentExtrasString = "";
            }
            else {
                Set<String> keys = extras.keySet();
                if (keys == null || keys.isEmpty()) {
                    intentExtrasString = "";
                }
                else {
                    StringBuilder sBuilder = new StringBuilder();
                    for (String key : keys) {
                        sBuilder.append(new StringBuilder(key).append("=").append(extras.get(key)).append(", ").toString());
                    }
                    intentExtrasString = sBuilder.toString();
                }
            }
            sb.append(intentExtrasString);
            boolean debug = AppLogger.debugEnabled;
            Log.i("MiuiWidgetUpdater", sb.toString());
        }

        if (intent != null) {
            context.sendBroadcast(intent);
            Log.e("MiuiWidgetUpdater", "miui widget update broadcast has been sent");
            return true;
        }
        Log.e("MiuiWidgetUpdater", "sendMiuiWidgetUpdate failed: intent = null");
        return false;
    }

    public static void fadeOut(View view) {
        // This is the reverse of fadeIn's range: alpha rises from 0 to 0.6 or 0.2 over 300 ms,
        // with the same interpolator.
        float alphaStart = ViewUtils.d(view.getContext()) ? 0.6f : 0.2f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, alphaStart);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.setDuration(300);
        animator.start();
    }
}
