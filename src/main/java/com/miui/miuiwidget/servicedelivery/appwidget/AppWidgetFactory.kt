package com.miui.miuiwidget.servicedelivery.appwidget

import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem

/**
 * Makes the host view of an app widget card; isInitialized tells whether the widget host is ready.
 */
interface AppWidgetFactory {
    fun create(appWidgetItem: AppWidgetItem): IAppWidgetView

    val isInitialized: Boolean
}
