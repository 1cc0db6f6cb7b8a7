/*
 * Widget helpers that check whether a widget is saved in the database and decide how to launch an
 * activity from a widget. The activity is started directly or forwarded to the assistant overlay
 * window.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.database.repository.PADatabase

object WidgetIntentUtils {

    /**
     * Returns true only when a row for the id is found; any exception, such as a database failure,
     * is swallowed and gives false. The query runs on the caller's thread.
     */
    @JvmStatic
    fun isWidgetAdded(appWidgetId: Int, context: Context): Boolean {
        try {
            if (PADatabase.getInstance(context).widgetInfoDao().getOneByAppWidgetId(appWidgetId) != null) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun startWidgetActivity(context: Context, isCallerPortrait: Boolean, widgetId: Int, startActivityIntent: Intent) {
        if (isCallerPortrait || AssistantOverlayWindow.getOverlayWindow() == null) {
            context.startActivity(startActivityIntent)
            return
        }
        AssistantOverlayWindow.getOverlayWindow()?.lifecycleHelper?.let { s ->
            val bundle = Bundle()
            bundle.putParcelable("transfer_start_activity_intent", startActivityIntent)
            bundle.putInt("transfer_start_activity_widget_id", widgetId)
            s.callOverlay(bundle, "transfer_start_activity")
        }
    }
}
