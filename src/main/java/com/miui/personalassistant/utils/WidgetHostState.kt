/*
 * Holds a lazily created PaAppWidgetHost together with related widget state.
 */
package com.miui.personalassistant.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.assist.PaAppWidgetHost

class WidgetHostState {
    var host: PaAppWidgetHost? = null
    var appWidgetManager: AppWidgetManager? = null
    var componentName: ComponentName? = null
    var lastWidgetId = -1

    /**
     * The first call creates the host, and later calls reuse it, ignoring their context.
     */
    fun getHost(context: Context): PaAppWidgetHost {
        if (host == null) {
            val id = 2100
            host = PaAppWidgetHost(context, id)
        }
        return host!!
    }
}
