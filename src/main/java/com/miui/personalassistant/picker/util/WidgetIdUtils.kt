package com.miui.personalassistant.picker.util

import android.appwidget.AppWidgetManager
import android.content.Context

/**
 * Checks of app widget ids kept in the assistant's widget records.
 */
object WidgetIdUtils {

    /**
     * An id is valid when it is positive and the system still has a provider bound to it. Without
     * a context nothing can be checked, so the id counts as invalid.
     */
    @JvmStatic
    fun isValidWidgetId(appWidgetId: Int, context: Context?): Boolean {
        if (appWidgetId <= 0 || context == null) {
            return false
        }
        return AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) != null
    }
}
