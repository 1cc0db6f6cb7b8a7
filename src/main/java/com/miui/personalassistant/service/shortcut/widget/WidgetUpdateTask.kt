/*
 * Defers one widget update as a Runnable, where the type value decides how the untyped provider
 * and context fields are cast and which call receives them.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View

import miuix.bottomsheet.BottomSheetBehavior

// Type 0 refreshes a shortcut widget's layout; any other type forwards to a bottom sheet behavior.
class WidgetUpdateTask(
    val provider: Any,
    val context: Any,
    val appWidgetId: Int,
    val type: Int
)
    : Runnable {

    override fun run() {
        // Each branch casts to fixed types, so type 0 needs a BaseShortcutWidgetProvider with a
        // Context, and any other type needs a BottomSheetBehavior with a View; a mismatched
        // pairing throws ClassCastException.
        when (type) {
            0 -> {
                val context = context as Context
                var appwidgetManager: AppWidgetManager? = null
                // The widget manager is fetched afresh for each run from the cast context.
                appwidgetManager = AppWidgetManager.getInstance(context)
                (provider as BaseShortcutWidgetProvider).updateWidgetLayout(
                    context,
                    appwidgetManager!!,
                    appWidgetId
                )
            }

            else -> (provider as BottomSheetBehavior<View>).L(appWidgetId, context as View)
        }
    }
}
