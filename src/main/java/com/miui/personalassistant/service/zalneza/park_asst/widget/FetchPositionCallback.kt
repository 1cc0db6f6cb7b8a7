package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.utils.AppLog
import mitetro.helper.ResultCallback
import prefs.DataStoreWriter
import report.ClickReport

/**
 * Handles the result of a location fetch for one widget. The fetch flag is cleared on both
 * outcomes, and widgetData must be MiteTroReminderWidgetData or the cast throws.
 */
class FetchPositionCallback(
    val widgetData: BaseMiteTroWidgetData,
    val fetchKey: String,
    val proxy: MiteTroReminderWidgetProxy2,
    val statTracker: ClickReport,
    val provider: SmallMiteTroWidgetProvider,
    val context: Context,
    val widgetId: Int,
    val reminderData: MiteTroReminderWidgetData
) : ResultCallback {

    companion object {
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }

    override fun onFailure() {
        AppLog.info(TAG, "handleFetchPosition error=${"result is null"}")
        DataStoreWriter.putBoolean(fetchKey, false)
        val cardId = (widgetData as MiteTroReminderWidgetData).cardId
        // Status 3 marks a failed fetch. The widget is redrawn with reminderData as it was passed
        // in.
        proxy.cardStatusMap[cardId] = 3
        provider.updateAppWidgets(
            context,
            AppWidgetManager.getInstance(context),
            intArrayOf(widgetId),
            reminderData
        )
        statTracker.clickType = "button"
        statTracker.clickName = "获取定位"
        statTracker.status = "error"
        statTracker.message = "result is null"
        statTracker.report()
    }

    override fun onSuccess(result: Any?) {
        // A null result fails the non-null assertion below.
        val intentionData = result as IntentionData?
        val cardId = (widgetData as MiteTroReminderWidgetData).cardId
        AppLog.info(TAG, "handleFetchPosition success cardID=$cardId")
        DataStoreWriter.putBoolean(fetchKey, false)
        // Status 2 is set even when the result has no location slot. In that case the widget is
        // not redrawn, yet the click is still reported as a success.
        proxy.cardStatusMap[cardId] = 2
        val location =
            intentionData!!.slots["park_asst.reminder.location"]
        if (location != null) {
            val widgetData2 = proxy.buildWidgetData(
                location,
                intentionData,
                cardId
            )
            provider.updateAppWidgets(
                context,
                AppWidgetManager.getInstance(context),
                intArrayOf(widgetId),
                widgetData2
            )
        }
        statTracker.clickType = "button"
        statTracker.clickName = "获取定位"
        statTracker.report()
    }
}
