package com.miui.personalassistant.utils;

import android.app.AppGlobals;
import android.appwidget.AppWidgetHost;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where a widget shows, for tracking: 0 in the assistant's real-time area (widgets whose region
 * broadcast said 0, kept in pendingWidgetIds), 1 in the assistant's widget area (ids bound by the
 * assistant's own widget host), 2 on the home screen (any other id).
 */
public final class WidgetTypeUtils {

    public static final int TYPE_REAL_TIME = 0;
    public static final int TYPE_ASSISTANT = 1;
    public static final int TYPE_DESKTOP = 2;

    /** The assistant's AppWidgetHost id. */
    private static final int PA_HOST_ID = 2050;

    public static final Set<Integer> pendingWidgetIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private WidgetTypeUtils() {
    }

    public static void removeWidgetIds(int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        for (int id : appWidgetIds) {
            pendingWidgetIds.remove(id);
        }
    }

    public static int getWidgetType(int appWidgetId) {
        if (pendingWidgetIds.contains(appWidgetId)) {
            return TYPE_REAL_TIME;
        }
        Context context = AppGlobals.getInitialApplication();
        if (context != null) {
            try {
                for (int id : new AppWidgetHost(context, PA_HOST_ID).getAppWidgetIds()) {
                    if (id == appWidgetId) {
                        return TYPE_ASSISTANT;
                    }
                }
            } catch (RuntimeException e) {
                // No widget service: the id can't be matched to the assistant's host.
            }
        }
        return TYPE_DESKTOP;
    }
}
