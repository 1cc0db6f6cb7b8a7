/*
 * Handles the result of the location pull that refreshWidgetData starts when the parking address
 * description is empty. On success with a location slot, it marks the card 2 and pushes data
 * rebuilt from the new intention. On failure, it marks the card 3 and rebuilds from the original
 * location and intention, so onUpdateRemoteView shows the failure subtitle.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.utils.AppLog
import zalneza.mitetro.DataCallback
import kotlin.jvm.internal.Ref

/**
 * 拉取停车位置的回调实现
 */
class PullParkLocationCallback(
    private val proxy: MiteTroReminderProxy,
    private val cardId: String,
    private val provider: SmallMiteTroWidgetProvider,
    private val widgetIds: IntArray,
    private val location: String,
    private val intentionRef: Ref.ObjectRef<IntentionData>
) : DataCallback<Any> {
    
    override fun onSuccess(result: Any) {
        // The result must be IntentionData; any other type makes this cast throw.
        val intentionData = result as IntentionData
        val locationNew = intentionData.slots["park_asst.reminder.location"]
        // A missing location slot leaves status 1 and does not redraw.
        locationNew?.let {
            proxy.cardStatusMap[cardId] = 2
            val context2 = AppContextHolder.getAppContext()
            val appWidgetManager2 = AppWidgetManager.getInstance(AppContextHolder.getAppContext())
            val reminderWidgetData2 = proxy.buildWidgetData(it, intentionData, cardId)
            provider.updateAppWidgets(context2, appWidgetManager2, widgetIds, reminderWidgetData2)
        }
    }
    
    override fun onFailure() {
        AppLog.error(
            TAG, "pullParkLocationDesc error, err=${"result is null"}"
        )
        proxy.cardStatusMap[cardId] = 3
        val context = AppContextHolder.getAppContext()
        val appWidgetManager = AppWidgetManager.getInstance(AppContextHolder.getAppContext())
        // intentionRef.element was set by refreshWidgetData before this callback was built, so it
        // holds the intention used there.
        val reminderWidgetData = proxy.buildWidgetData(location, intentionRef.element!!, cardId)
        provider.updateAppWidgets(context, appWidgetManager, widgetIds, reminderWidgetData)
    }

    companion object {
        private const val TAG = "NewMiteTroReminderWidgetProviderProxy"
    }
}
