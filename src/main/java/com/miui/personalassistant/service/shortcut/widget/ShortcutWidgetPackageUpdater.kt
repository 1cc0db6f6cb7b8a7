/*
 * Refreshes the home-screen shortcut widgets affected by a change to one package. For each stored
 * shortcut widget, run looks up its provider class through AppWidgetManager, derives a style, item
 * count and category from that class, and checks the category's shortcut lists for the package.
 * Matching shortcut widgets are redrawn through ShortcutWidgetUpdater, while matching smart
 * shortcut widgets get a WidgetUpdateBroadcaster passed to TaskBase.execute. Widgets without
 * provider info or with an unrecognized provider are skipped.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.appwidget.AppWidgetManager
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.widget.SingleShortcutPackageChangeListener.ShortcutWidgetCategory
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider
import app.shortcut2.ShortcutWidgetUpdater
import app.shortcut3.WidgetUpdateBroadcaster
import app.task2.TaskBase

/**
 * packageName is matched against each widget's shortcut lists. run does its repository read and
 * ShortcutWidgetUpdater calls on the calling thread.
 */
class ShortcutWidgetPackageUpdater(@JvmField val packageName: String) : Runnable {
    override fun run() {
        val application = PAApplication.instance
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val iterator = ShortcutWidgetRepository.getInstance(application).widgets.iterator()
        while (iterator.hasNext()) {
            val shortcutWidget = iterator.next()
            Log.i(
                "SingleShortcutPackageChangeListener",
                "appWidgetId ${shortcutWidget.appWidgetId}"
            )
            // AppWidgetManager returns null when the id is not bound to a provider, so such
            // widgets are only logged and never updated.
            val providerInfo = appWidgetManager.getAppWidgetInfo(shortcutWidget.appWidgetId)
            if (providerInfo == null) {
                Log.w(
                    "SingleShortcutPackageChangeListener",
                    "appWidgetId ${shortcutWidget.appWidgetId}, widget's providerInfo is null"
                )
            } else {
                val className = providerInfo.provider.className
                // widget style and item count of the provider that hosts this widget
                val (widgetStyle, itemCount) = when (className) {
                    SmallShortcutWidgetProvider::class.java.name -> 1 to 3
                    SmallSmartShortcutWidgetProvider::class.java.name -> 1 to 4
                    MediumShortcutWidgetProvider::class.java.name -> 2 to 9
                    else -> 1 to 0
                }
                // The same WidgetMeta is passed to ShortcutWidgetUpdater. The smart path reads
                // only its appWidgetId and countLimit.
                val widgetInfo = WidgetMeta(shortcutWidget.appWidgetId, -1, widgetStyle, itemCount)
                // This repeats the class match above, so a new provider must be added to both
                // places to get both a size and a category.
                val category =
                    if (className == SmallShortcutWidgetProvider::class.java.name
                        || className == MediumShortcutWidgetProvider::class.java.name
                    ) {
                        ShortcutWidgetCategory.SHORTCUT
                    } else if (className == SmallSmartShortcutWidgetProvider::class.java.name) {
                        ShortcutWidgetCategory.SMART_SHORTCUT
                    } else {
                        ShortcutWidgetCategory.UNKNOWN
                    }
                when (category) {
                    ShortcutWidgetCategory.SHORTCUT -> {
                        // The || chain stops at the first list that contains the package, so a
                        // widget is updated at most once even if the package appears in several
                        // lists.
                        if (SingleShortcutPackageChangeListener.containsPackage(packageName, shortcutWidget.shortcuts)
                            || SingleShortcutPackageChangeListener.containsPackage(packageName, shortcutWidget.filledShortcuts)
                            || SingleShortcutPackageChangeListener.containsPackage(packageName, shortcutWidget.filledSmartShortcuts)
                            || SingleShortcutPackageChangeListener.containsPackage(packageName, shortcutWidget.additionalShortcuts)
                        ) {
                            Log.i(
                                "SingleShortcutPackageChangeListener",
                                "shortcut widget need update ${widgetInfo.appWidgetId}"
                            )
                            ShortcutWidgetUpdater.updateWidget(application, widgetInfo, shortcutWidget, null)
                        }
                    }

                    ShortcutWidgetCategory.SMART_SHORTCUT -> {
                        // Smart shortcut widgets are checked against smartShortcuts only, not the
                        // four lists used for plain shortcut widgets.
                        if (SingleShortcutPackageChangeListener.containsPackage(packageName, shortcutWidget.smartShortcuts)) {
                            Log.i(
                                "SingleShortcutPackageChangeListener",
                                "smart shortcut widget need update ${widgetInfo.appWidgetId}"
                            )
                            // Unlike the plain shortcut path, this update is not done inline. It
                            // is wrapped in a WidgetUpdateBroadcaster and handed to
                            // TaskBase.execute.
                            TaskBase.execute(
                                WidgetUpdateBroadcaster(
                                    application,
                                    widgetInfo.appWidgetId,
                                    widgetInfo.countLimit,
                                    shortcutWidget
                                )
                            )
                        }
                    }

                    else -> Unit
                }
            }
        }
    }
}
