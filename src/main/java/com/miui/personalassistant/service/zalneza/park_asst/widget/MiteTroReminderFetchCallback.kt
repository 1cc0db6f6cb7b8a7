/*
 * Receives the result of a position fetch for a reminder card. Whether it succeeds or fails, it
 * clears the boolean stored under prefsKey, asks provider to redraw widgetId and sends a "button"
 * report through viewCallback. On success it first saves the result as JSON for the card's cardId
 * through MiteTroReminderWidgetProxy. provider and context are nullable in the constructor but
 * dereferenced with !!, so both must be set before either method runs.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.utils.AppLog
import mitetro.helper.ResultCallback
import prefs.DataStoreWriter
import report.ClickReport

class MiteTroReminderFetchCallback(
    val prefsKey: String,
    val store: MiteTroReminderWidgetProxy,
    val widgetData: BaseMiteTroWidgetData,
    val provider: SmallMiteTroWidgetProvider?,
    val context: Context?,
    val widgetId: Int,
    val viewCallback: ClickReport
) : ResultCallback<Any> {
    override fun onSuccess(result: Any) {
        // The result must be a ParkingStatusData, and widgetData must be a
        // MiteTroReminderWidgetData. Otherwise these casts throw.
        val data: ParkingStatusData = result as ParkingStatusData
        AppLog.info("MiteTroReminderWidgetProviderProxy", "handleFetchPosition success")
        // Cleared first, so the flag is already false even if a later step throws.
        DataStoreWriter.putBoolean(prefsKey, false)
        MiteTroReminderWidgetProxy.updateParkingStatusData((widgetData as MiteTroReminderWidgetData).cardId, JsonUtils.GSON.toJson(data))
        provider!!.updateRemoteViews(
            context!!, AppWidgetManager.getInstance(context), intArrayOf(widgetId)
        )
        viewCallback.clickType = "button"
        viewCallback.clickContent = "获取定位"
        viewCallback.report()
    }

    override fun onFailure() {
        AppLog.info(
            "MiteTroReminderWidgetProviderProxy",
            "handleFetchPosition error=" + "result is null"
        )
        // A failure saves nothing new, so the redraw shows whatever parking status was stored
        // before, and the report is marked as an error.
        DataStoreWriter.putBoolean(prefsKey, false)
        provider!!.updateRemoteViews(
            context!!, AppWidgetManager.getInstance(context), intArrayOf(widgetId)
        )
        viewCallback.clickType = "button"
        viewCallback.clickContent = "获取定位"
        viewCallback.status = "error"
        viewCallback.errorMessage = "result is null"
        viewCallback.report()
    }
}
