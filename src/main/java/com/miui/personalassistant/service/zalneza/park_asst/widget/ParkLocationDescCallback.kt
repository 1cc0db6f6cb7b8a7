/*
 * Applies the result of a parking location pull to a group of widgets, using the application
 * context because none is passed in. Failure stores status 3 for the card and still redraws every
 * widget in widgetIds from defaultLocation and the original intention. Success stores status 2 and
 * rebuilds the data from the returned intention's location slot.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.utils.AppLog
import mitetro.helper.ResultCallback

/**
 * Handles the result of the parking location pull. On failure it falls back to defaultLocation
 * with the intention it was given.
 */
class ParkLocationDescCallback(
    val proxy: MiteTroReminderWidgetProxy2,
    val cardId: String,
    val provider: SmallMiteTroWidgetProvider,
    val widgetIds: IntArray,
    val defaultLocation: String,
    val intention: IntentionData
) : ResultCallback<Any?> {
    override fun onFailure() {
        AppLog.error(
            "NewMiteTroReminderWidgetProviderProxy",
            "pullParkLocationDesc error, err=${"result is null"}"
        )
        proxy.cardStatusMap[cardId] = 3
        val appContext = AppContextHolder.getAppContext()
        val instance = AppWidgetManager.getInstance(
            AppContextHolder.getAppContext()
        )
        provider.updateAppWidgets(
            appContext,
            instance,
            widgetIds,
            proxy.buildWidgetData(defaultLocation, intention, cardId)
        )
    }

    override fun onSuccess(result: Any?) {
        val result2 = result as IntentionData?
        val location = result2!!.slots["park_asst.reminder.location"]
        // A result without a location slot leaves both the card status and the widgets unchanged.
        if (location != null) {
            proxy.cardStatusMap[cardId] = 2
            provider.updateAppWidgets(
                AppContextHolder.getAppContext(),
                AppWidgetManager.getInstance(
                    AppContextHolder.getAppContext()
                ),
                widgetIds,
                proxy.buildWidgetData(
                    location,
                    result2,
                    cardId
                )
            )
        }
    }
}
