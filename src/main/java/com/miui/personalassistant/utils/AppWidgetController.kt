/*
 * Holds the state of one hosted widget (id, manager, host, component), with the widget host
 * created lazily; appWidgetId is -1 until it is set.
 */
package com.miui.personalassistant.utils

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import widget.host.PaAppWidgetHost

class AppWidgetController {
    var appWidgetId: Int = -1
    var appWidgetManager: AppWidgetManager? = null
    var appWidgetHost: PaAppWidgetHost? = null
    var componentName: ComponentName? = null
    /**
     * Creates the PaAppWidgetHost with host id 2100 on the first call only; later calls ignore ctx
     * and return the same host.
     */
    fun getAppWidgetHost(ctx: Context): PaAppWidgetHost {
        if (appWidgetHost == null) appWidgetHost = PaAppWidgetHost(ctx, 2100)
        return appWidgetHost!!
    }
}
