/*
 * Runnable that BaseShortcutWidgetProvider.onReceive posts; it fetches AppWidgetManager and asks
 * the provider to redraw one widget's layout.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.appwidget.AppWidgetManager
import android.content.Context

class WidgetLayoutUpdater(
    val provider: BaseShortcutWidgetProvider,
    val context: Context,
    val appWidgetId: Int
) : Runnable {

    override fun run() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        provider.updateWidgetLayout(context, appWidgetManager, appWidgetId)
    }
}
