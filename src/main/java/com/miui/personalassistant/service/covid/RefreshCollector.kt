/*
 * Receives the needs-refresh flag from CovidWidgetProvider's update flow: on true it updates every
 * placed instance of that provider, on false it only logs. It runs in the collecting coroutine,
 * which is main-scoped there.
 */
package com.miui.personalassistant.service.covid

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(
    private val context: Context,
    private val provider: CovidWidgetProvider
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        Log.i("CovidWidgetProvider", "needRefresh: $value")
        if (value) {
            val instance = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, CovidWidgetProvider::class.java.name)
            provider.onUpdate(context, instance, instance.getAppWidgetIds(componentName))
        }
    }
}
