/*
 * Moves a sports widget's stored record from an old app widget id to a new one and marks the id
 * change as finished. getOldWidget loads the record off the main thread through
 * SportsWidgetHelper.loadOldWidget. If an options bundle was given, it then writes the completion
 * flags back through AppWidgetManager, so SportsWidgetProvider.onAppWidgetOptionsChanged does not
 * start the same remap again.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.service.sports.entity.SportsWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SportsWidgetController {
    companion object {
        private const val TAG = "SportsWidgetController"

        @JvmStatic
        suspend fun getOldWidget(context: Context, oldWidgetId: Int, newWidgetId: Int, options: Bundle?): SportsWidget? {
            Log.i(TAG, "getOldWidget, oldWidgetId: $oldWidgetId, newWidgetId: $newWidgetId, options: $options")
            val widginfo: SportsWidget? = withContext(Dispatchers.IO) {
                SportsWidgetHelper.loadOldWidget(context, oldWidgetId, newWidgetId)
            }
            // Options is null when the call comes from onRestored, so no flags are written or
            // pushed in that case.
            options?.let {
                it.putBoolean("miuiIdChanged", false)
                it.putBoolean("miuiIdChangedComplete", true)
                // Pushing the options raises another options-changed broadcast, which carries
                // miuiIdChanged=false and is therefore ignored by the provider.
                AppWidgetManager.getInstance(context).updateAppWidgetOptions(newWidgetId, options)
            }
            Log.i(TAG, "getOldWidget, post to refresh, widget info: $widginfo")
            return widginfo
        }
    }
}
