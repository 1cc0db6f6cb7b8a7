/*
 * Gives app widget list hosts their row data by building a CovidRemoteViewsFactory for each
 * request, keyed by the widget id carried in the request intent.
 */
package com.miui.personalassistant.service.covid

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViewsService

import com.miui.personalassistant.utils.Logger

class CovidRemoteViewsService : RemoteViewsService() {
    companion object {
        private const val TAG = "CovidRemoteViewsService"
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        Logger.log(TAG, "onGetViewFactory, intent: $intent")

        // A missing extra yields INVALID_APPWIDGET_ID, which is passed on to the factory
        // unchanged.
        val mAppWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        return CovidRemoteViewsFactory(applicationContext, mAppWidgetId)
    }
}
