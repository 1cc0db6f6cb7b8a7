package com.miui.personalassistant.service.sports.widget

import android.content.Context
import android.util.Log
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.SportsWidget

/**
 * Stored sports widgets across a widget id change (restore, or the host's id remap): the row
 * placed under the old app widget id is moved to the new id, keeping its origin id and content.
 */
object SportsWidgetHelper {
    private const val TAG = "SportsWidgetHelper"

    /**
     * Returns the stored widget, now under [newWidgetId], or null when nothing was stored under
     * [oldWidgetId]. Call off the main thread.
     */
    @JvmStatic
    fun loadOldWidget(context: Context, oldWidgetId: Int, newWidgetId: Int): SportsWidget? {
        SportsStorageHelper.initDatabase(context)
        val database = SportsStorageHelper.database ?: return null
        val widget = database.leagueDao().getWidgetById(oldWidgetId)
        if (widget == null) {
            Log.w(TAG, "loadOldWidget, no widget stored for $oldWidgetId")
            return null
        }
        database.widgetDao().updateAppWidgetId(widget.originWidgetId, newWidgetId)
        widget.appWidgetId = newWidgetId
        return widget
    }
}
