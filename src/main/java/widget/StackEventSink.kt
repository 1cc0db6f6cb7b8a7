package widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

/**
 * Tells a widget's provider that the widget now lives under a new id: the new id's options carry
 * "miuiIdChanged" and the old id in "miuiOldIds", which the providers read in
 * onAppWidgetOptionsChanged to move their stored state over; they answer with
 * "miuiIdChangedComplete" once done.
 */
object StackEventSink {
    private const val TAG = "StackEventSink"

    /** [itemInfo] still holds the old id; [newWidgetId] is the id just allocated for it. */
    @JvmStatic
    fun onWidgetIdChanged(itemInfo: AppWidgetItemInfo, newWidgetId: Int) {
        val oldWidgetId = itemInfo.appWidgetId
        val options = Bundle().apply {
            putBoolean("miuiIdChanged", true)
            putIntArray("miuiOldIds", intArrayOf(oldWidgetId))
        }
        Log.i(TAG, "onWidgetIdChanged: $oldWidgetId -> $newWidgetId")
        try {
            AppWidgetManager.getInstance(PAApplication.instance).updateAppWidgetOptions(newWidgetId, options)
        } catch (e: Exception) {
            Log.w(TAG, "onWidgetIdChanged: options not updated for $newWidgetId", e)
        }
    }
}
