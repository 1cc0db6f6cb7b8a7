package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import torrolix.DataStoreWriter
import report.ClickTracker
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import zalneza.mitetro.DataCallback
import com.miui.personalassistant.utils.AppLog

/**
 * Callback for the location pull started by handleFetchPosition. Both outcomes clear the per-card
 * fetching flag and redraw only the one widget they were given.
 */
class ParkFetchPositionCallback(
    private val positionKey: String,
    private val proxy: MiteTroReminderWidgetProviderProxy,
    private val widgetData: BaseMiteTroWidgetData,
    private val provider: SmallMiteTroWidgetProvider,
    private val context: Context,
    private val widgetId: Int,
    private val clickStat: ClickTracker,
) : DataCallback {
    override fun onSuccess(result: Any?) {
        // An unchecked cast: a null or differently typed result throws here, and none of the steps
        // below run.
        val parkingStatusData = result as ParkingStatusData
        AppLog.info(
            MiteTroReminderWidgetProviderProxy.TAG, "handleFetchPosition success"
        )
        // This clears the flag that handleFetchPosition set to true just before starting the pull.
        DataStoreWriter.putBoolean(positionKey, false)
        // This stores the status JSON under the card's location key, which onUpdateRemoteView
        // reads back during the redraw below. widgetData must be reminder data, or the cast
        // throws.
        MiteTroReminderWidgetProviderProxy.updateParkingStatusData(
            (widgetData as MiteTroReminderWidgetData).cardId,
            JsonHelper.GSON.toJson(parkingStatusData)
        )
        val appWidgetManager = AppWidgetManager.getInstance(context)
        provider.updateRemoteViews(
            context,
            appWidgetManager,
            intArrayOf(widgetId)
        )
        clickStat.type = "button"
        clickStat.name = "获取定位"
        clickStat.track()
    }

    override fun onFailure() {
        AppLog.info(
            MiteTroReminderWidgetProviderProxy.TAG, "handleFetchPosition error=result is null"
        )
        // Failure keeps any previously stored location. Only the flag is cleared and the widget
        // redrawn.
        DataStoreWriter.putBoolean(positionKey, false)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        provider.updateRemoteViews(
            context,
            appWidgetManager,
            intArrayOf(widgetId)
        )
        clickStat.type = "button"
        clickStat.name = "获取定位"
        clickStat.result = "error"
        clickStat.message = "result is null"
        clickStat.track()
    }
}
