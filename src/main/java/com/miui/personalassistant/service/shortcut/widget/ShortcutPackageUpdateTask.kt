/*
 * When run, this task loads every stored shortcut widget and refreshes each one whose shortcut
 * lists refer to the given package. For each widget id, the class name of its bound provider sets
 * two things. It sets the style and type values placed in the WidgetMeta, and it sets the category
 * that decides which lists are checked and how the refresh happens. Plain shortcut widgets reload
 * through ShortcutWidgetUpdater2.loadWidgetShortcuts, while smart ones post a
 * ShortcutUpdateRunnable to TaskScheduler. Widgets with no provider info or an unrecognised
 * provider are left untouched.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.widget.SingleShortcutPackageChangeListener.ShortcutWidgetCategory
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider
import app.task2.TaskScheduler
import shortcut.ShortcutWidgetUpdater2
import app.shortcut.ShortcutUpdateRunnable

class ShortcutPackageUpdateTask(val packageName: String) : Runnable {

    override fun run() {
        // The application instance is the context here, which is why the smart-shortcut branch can
        // later cast it back to PAApplication.
        val context = PAApplication.instance
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgets = ShortcutWidgetRepository.getInstance(context).getWidgets()
        for (widget in widgets) {
            checkPackageChange(context, appWidgetManager, widget, packageName)
        }
    }

    private fun checkPackageChange(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widget: ShortcutWidget,
        packageName: String
    ) {
        Log.i("SingleShortcutPackageChangeListener", "appWidgetId " + widget.appWidgetId)
        // AppWidgetManager returns null when no provider is bound to the id, for example a stale
        // id still in the repository.
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(widget.appWidgetId)
        if (appWidgetInfo == null) {
            Log.w(
                "SingleShortcutPackageChangeListener",
                "appWidgetId " + widget.appWidgetId + ", widget's providerInfo is null"
            )
            return
        }
        val className = appWidgetInfo.provider.className
        // These defaults (type 0, style 1) only survive for unrecognised providers, which the
        // UNKNOWN branch then ignores. The Small (3, 1) and Medium (9, 2) pairs match what those
        // providers return from getWidgetType and widgetStyle.
        var widgetType = 0
        var widgetStyle = 1
        if (className == SmallShortcutWidgetProvider::class.java.name) {
            widgetStyle = 1
            widgetType = 3
        } else if (className == SmallSmartShortcutWidgetProvider::class.java.name) {
            widgetStyle = 1
            widgetType = 4
        } else if (className == MediumShortcutWidgetProvider::class.java.name) {
            widgetStyle = 2
            widgetType = 9
        }
        val widgetMeta: WidgetMeta = WidgetMeta(widget.appWidgetId, -1, widgetStyle, widgetType)
        val category = if (className == SmallShortcutWidgetProvider::class.java.name ||
            className == MediumShortcutWidgetProvider::class.java.name
        ) {
            ShortcutWidgetCategory.SHORTCUT
        } else if (className == SmallSmartShortcutWidgetProvider::class.java.name) {
            ShortcutWidgetCategory.SMART_SHORTCUT
        } else {
            ShortcutWidgetCategory.UNKNOWN
        }
        when (category) {
            ShortcutWidgetCategory.UNKNOWN -> {}
            // Four lists are checked, matching every list renderWidget draws icons from: shortcuts
            // first, then filledShortcuts (style 1) or filledSmartShortcuts (style 2), plus
            // additionalShortcuts for the "more" entry. A match in any one triggers a reload.
            ShortcutWidgetCategory.SHORTCUT -> if (SingleShortcutPackageChangeListener.hasShortcutForPackage(packageName, widget.shortcuts) || SingleShortcutPackageChangeListener.hasShortcutForPackage(packageName, widget.filledShortcuts) || SingleShortcutPackageChangeListener.hasShortcutForPackage(packageName, widget.filledSmartShortcuts) || SingleShortcutPackageChangeListener.hasShortcutForPackage(packageName, widget.additionalShortcuts)) {
                OverlayLogger.logD(
                    widgetMeta.appWidgetId,
                    "shortcut widget need update ",
                    "SingleShortcutPackageChangeListener"
                )
                ShortcutWidgetUpdater2.loadWidgetShortcuts(context, widgetMeta, widget, null)
            }

            // Smart widgets are checked against smartShortcuts only.
            ShortcutWidgetCategory.SMART_SHORTCUT -> if (SingleShortcutPackageChangeListener.hasShortcutForPackage(packageName, widget.smartShortcuts)) {
                Log.i(
                    "SingleShortcutPackageChangeListener",
                    "smart shortcut widget need update " + widgetMeta.appWidgetId
                )
                // The update is queued on TaskScheduler rather than run inline, and it carries the
                // meta's countLimit.
                TaskScheduler.post(
                    ShortcutUpdateRunnable(
                        context as PAApplication,
                        widgetMeta.appWidgetId,
                        widgetMeta.countLimit,
                        widget
                    )
                )
            }
        }
    }
}
