/*
 * Handles the outcome of an asynchronous position fetch for one reminder widget. Both paths set
 * the flag under positionKey back to false, write a status number for the card into
 * cache.cardStatusMap (2 on success, 3 on failure), and record the tap on the ClickTracker. On
 * success, the widget is redrawn with data that cache.buildWidgetData makes from the returned
 * location and intention. On failure, it is redrawn with reminderData as given.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import torrolix.DataStoreWriter
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import report.ClickTracker
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import zalneza.mitetro.DataCallback
import com.miui.personalassistant.utils.AppLog
import androidx.appfunctions.internal.m_2

class NewMiteTroReminderWidgetProxy(
    private val widgetData: BaseMiteTroWidgetData,
    private val positionKey: String,
    private val cache: MiteTroReminderProxy,
    private val clickStat: ClickTracker,
    private val provider: SmallMiteTroWidgetProvider,
    private val context: Context,
    private val widgetId: Int,
    private val reminderData: MiteTroReminderWidgetData?,
) : DataCallback<Any?> {
    override fun onSuccess(result: Any?) { //获取成功
        // result must be IntentionData and widgetData a MiteTroReminderWidgetData; both casts fail
        // otherwise.
        val data = result as IntentionData
        val cardID = (widgetData as MiteTroReminderWidgetData).cardId
        m_2.c(
            "handleFetchPosition success cardID=", cardID, TAG
        )
        DataStoreWriter.putBoolean(positionKey, false)
        //更新一下cardStatus
        cache.cardStatusMap[cardID] = 2
        val slots = data.slots
        // With no location slot the widget is not redrawn, but the status and the click event are
        // still recorded.
        val location = slots["park_asst.reminder.location"] as String?
        if (location != null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            provider.updateAppWidgets(
                context,
                appWidgetManager,
                intArrayOf(widgetId),
                cache.buildWidgetData(location, data, cardID)
            )
        }
        clickStat.clickType = "button"
        clickStat.clickContent = "获取定位"
        clickStat.track()
    }

    override fun onFailure() {
        AppLog.info(
            TAG, "handleFetchPosition error=result is null"
        )
        DataStoreWriter.putBoolean(positionKey, false)
        // reminderData may be null and is passed to updateAppWidgets unchanged.
        cache.cardStatusMap[(widgetData as MiteTroReminderWidgetData).cardId] = 3
        val appWidgetManager = AppWidgetManager.getInstance(context)
        provider.updateAppWidgets(
            context,
            appWidgetManager,
            intArrayOf(widgetId),
            reminderData
        )
        clickStat.clickType = "button"
        clickStat.clickContent = "获取定位"
        clickStat.status = "error"
        clickStat.message = "result is null"
        clickStat.track()
    }

    companion object {
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }
}
