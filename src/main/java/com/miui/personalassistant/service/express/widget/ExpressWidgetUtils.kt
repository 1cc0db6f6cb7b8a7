/*
 * Clears express bound-phone data, but only when the given widget provider class has at least one
 * placed instance.
 */
package com.miui.personalassistant.service.express.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.express.widget.model.ExpressRequestManager

object ExpressWidgetUtils {

    private const val TAG = "ExpressWidgetUtils"

    fun revokeCTA(
            context: Context,
            widgetClass: Class<*>
    ) {
        // getAppWidgetIds returns the placed widget ids for that provider. With none placed,
        // nothing is cleared. The clean call receives the application instance, not the context
        // passed in.
        val widgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, widgetClass))
        if (widgetIds.isNotEmpty()) {
            Log.d(TAG, "ready to clear data")
            ExpressRequestManager.tryExecuteCleanBoundPhones(PAApplication.sInstance)
        }
    }
}
