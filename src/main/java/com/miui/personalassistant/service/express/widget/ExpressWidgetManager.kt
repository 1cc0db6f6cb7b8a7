/*
 * Tells ExpressWidgetProvider's placed widgets to refresh, either through AppWidgetManager's
 * collection-data callback or by broadcasting a custom update action addressed to the provider
 * itself.
 */
package com.miui.personalassistant.service.express.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.miui.personalassistant.R

object ExpressWidgetManager {
    const val LIST_ID = R.id.list

    /**
     * Collects every widget id bound to ExpressWidgetProvider and asks the host to refetch the
     * collection behind LIST_ID; with no placed widgets the id array is empty.
     */
    fun notifyAppWidgetViewDataChanged(context: Context) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds = widgetManager.getAppWidgetIds(
                ComponentName(context, ExpressWidgetProvider::class.java.name)
        )
        widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, LIST_ID)
    }

    /**
     * A null context sends nothing; the force variant below differs only in the flag it sets.
     */
    fun notifyMiuiWidgetUpdate(context: Context?) {
        context?.sendBroadcast(getUpdateIntent(context))
    }

    fun notifyMiuiWidgetForceUpdate(context: Context?) {
        context?.sendBroadcast(getUpdateIntent(context, true))
    }

    /**
     * Ids are looked up through the application context, and the explicit component means only
     * ExpressWidgetProvider receives the broadcast.
     */
    private fun getUpdateIntent(context: Context, forceUpdate: Boolean = false): Intent {
        val updateIntent =  Intent("miui.appwidget.action.APPWIDGET_UPDATE")
        val newContext = context.applicationContext

        val appWidgetIds = AppWidgetManager.getInstance(newContext).getAppWidgetIds(
                ComponentName(newContext, ExpressWidgetProvider::class.java.name)
        )

        updateIntent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                appWidgetIds
        )
        updateIntent.component = ComponentName(newContext, ExpressWidgetProvider::class.java.name)

        // False for notifyMiuiWidgetUpdate, true for notifyMiuiWidgetForceUpdate.
        updateIntent.putExtra("force_update", forceUpdate)
        return updateIntent
    }

}
