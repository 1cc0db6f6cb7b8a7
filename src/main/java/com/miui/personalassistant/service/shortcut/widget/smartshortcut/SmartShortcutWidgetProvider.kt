/*
 * Drives the smart-shortcut widgets. A MIUI update intent stores the parent widget id and then
 * runs the normal update. An update queues one background WidgetUpdateTask per widget id, unless
 * WidgetStateCache already flags that id as updating. updateWidgetLayout and updateWidgetViews
 * build one RemoteViews from the 2x2 layout and bind getWidgetType() shortcut slots from the
 * stored widget record. They then push the views to the AppWidgetManager. Deletion posts a cleanup
 * runnable, and inner exposure broadcasts are forwarded to onTrackExposure. Subclasses supply only
 * the type and style.
 */
package com.miui.personalassistant.service.shortcut.widget.smartshortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.base.WidgetStateCache
import com.miui.personalassistant.service.covid.CovidWidgetCleanupRunnable
import com.miui.personalassistant.service.shortcut.widget.BaseShortcutWidgetProvider
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.WidgetUtils
import app.task2.TaskScheduler
import app.shortcut.RemoveIdConsumer
import app.shortcut.RemoveIdErrorConsumer
import app.shortcut.WidgetUpdateTask

abstract class SmartShortcutWidgetProvider : BaseShortcutWidgetProvider() {

    // 小部件的所属父Widget的id，默认值为-1
    @JvmField
    var parentWidgetId = -1

    final override fun onReceive(context: Context, intent: Intent) {
        val tag = TAG
        Log.i(tag, "onReceive action: ${intent.action}")
        // The base class handles the broadcast first; only the inner exposure action gets extra
        // handling here.
        super.onReceive(context, intent)

        if ("com.miui.personalassistant.action.TRACK_INNER_EXPOSURE" == intent.action) {
            onTrackExposure(context, intent)
        }
    }

    // 记录父Widget的id后刷新各小部件
    final override fun onMiuiUpdate(context: Context, intent: Intent) {
        // The !! throws when the intent carries no id array, so callers must always include
        // EXTRA_APPWIDGET_IDS.
        val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
        val parentWidgetId = intent.getIntExtra(
            "parent_widget_id",
            -1
        )

        val tag = TAG
        Log.i(
            tag,
            "onMiuiUpdate parent widget id :$parentWidgetId"
        )
        // Must be stored before onUpdate, because the views bound later read the field rather than
        // the intent.
        this.parentWidgetId = parentWidgetId
        onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds)
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach { appWidgetId ->
            if (WidgetStateCache.getFlag(appWidgetId)) {
                val tag = TAG
                Log.i(tag, "SmartShortcutWidgetProvider is updating")
                return@forEach
            }
            // The flag is raised before the task is queued, so a repeated onUpdate arriving
            // meanwhile sees it and skips.
            WidgetStateCache.enabledFlags[appWidgetId] = true

            // The update runs on the background loader; the two consumers receive the id for the
            // success and error outcomes.
            BackgroundLoader.append(WidgetUpdateTask(this, context, appWidgetId, appWidgetManager)).subscribe(
                RemoveIdConsumer(
                    appWidgetId
                ), RemoveIdErrorConsumer(appWidgetId)
            )
        }
    }

    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        TaskScheduler.post(CovidWidgetCleanupRunnable(context, appWidgetIds))
    }

    final override fun updateWidgetLayout(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Passing null makes updateWidgetViews load the widget record from the repository.
        updateWidgetViews(context, appWidgetManager, appWidgetId, null)
    }

    fun updateWidgetViews(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        shortcutWidget: ShortcutWidget?
    ) {
        val widgetType: Int = getWidgetType()
        // The style only appears in the finish log below.
        val widgetStyle: Int = widgetStyle()
        val remoteViews = RemoteViews(context.packageName, R.layout.pa_widget_smart_shortcut_2x2)
        // The !! throws when the repository has no record for this appWidgetId.
        val tempShortcutWidget =
            shortcutWidget ?: ShortcutWidgetRepository.getInstance(context)
                .getWidgetByAppWidgetId(appWidgetId)!!
        val forceUpdate = WidgetUtils.isWidgetInPA(context, appWidgetId)
        // Slots first take saved smartShortcuts, then continue in filledSmartShortcuts. With type
        // 4 and one saved shortcut, position 0 uses smartShortcuts[0] and positions 1 to 3 use
        // filledSmartShortcuts[0..2]. The two lists together, and iconIds, need at least
        // widgetType entries.
        for (position in 0 until widgetType) {
            bindShortcutItem(
                context, appWidgetId, remoteViews, iconIds[position],
                (if (position < tempShortcutWidget.smartShortcuts.size) tempShortcutWidget.smartShortcuts[position]
                else tempShortcutWidget.filledSmartShortcuts[position - tempShortcutWidget.smartShortcuts.size]),
                position, forceUpdate, widgetId = parentWidgetId
            )
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        val tag = TAG
        Log.i(
            tag,
            "updateWidgetLayout finish appWidgetId: $appWidgetId, widgetStyle: $widgetStyle"
        )
    }

    companion object {
        @JvmField
        val DEFAULT_PARENT_WIDGET_ID = 0

        private const val TAG = "SmartShortcutWidget.Provider"
    }
}
