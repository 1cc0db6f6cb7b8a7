/*
 * Marks a parking reminder card as ended and redraws its widget, then reports the card instance as
 * completed. The end flag is stored under "park_end_" plus the card id before the redraw. After a
 * one-second pause, the instance id is sent to a content provider. Failures of that call are
 * logged and not rethrown.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle

import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppLog2
import torrolix.DataStoreWriter

import kotlinx.coroutines.delay

suspend fun notifyMiteTroEnd(
    data: MiteTroReminderWidgetData,
    provider: BaseWidgetProvider<BaseMiteTroWidgetData>,
    context: Context,
    appWidgetId: Int,
    widgetData: BaseMiteTroWidgetData
) {
    // 1. 更新状态
    val cardId = data.cardId
    AppLog.info("ZalneZa_MiteTroStore", "setParkEnd intentUniqueId=$cardId, parkEnd=true")
    // The key is built from cardId by string template, so a null id gives the key "park_end_null".
    DataStoreWriter.putBoolean("park_end_$cardId", true)
    val appWidgetManager = AppWidgetManager.getInstance(context)
    provider.updateRemoteViews(context, appWidgetManager, intArrayOf(appWidgetId))

    // 2. 通知卡片已消费
    delay(1000)
    // The cast throws if widgetData is another subtype; by then the end flag is already stored and
    // the widget redrawn.
    val instanceId = (widgetData as MiteTroReminderWidgetData).instanceId
    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
    try {
        val bundle = Bundle().apply { putString("instanceId", instanceId) }
        // The call passes authority, method name, a null argument and the bundle, so the instance
        // id travels only in the extras under "instanceId".
        context.contentResolver.call(
            "com.miui.personalassistant.servicedeliver.system.provider",
            "notifyCardCompleted",
            null,
            bundle
        )
    } catch (e: Exception) {
        // Catching Exception keeps an unavailable provider from ending the coroutine.
        AppLog2.infoLog("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
    }
}
