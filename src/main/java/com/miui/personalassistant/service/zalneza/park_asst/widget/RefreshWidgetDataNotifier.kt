/*
 * Tells the personal assistant's system provider that a card instance is complete. It waits one
 * second, then calls the provider's notifyCardCompleted method with the instance id in a Bundle.
 * The context comes from AppContextHolder, so callers need no Context but must call it from a
 * coroutine.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context
import android.os.Bundle

import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroGetOffWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppLog2

import kotlinx.coroutines.delay

internal suspend fun notifyRefreshCardCompleted(widgetData: MiteTroGetOffWidgetData) {
    delay(1000)
    val context: Context = AppContextHolder.getAppContext()
    val instanceId = widgetData.instanceId
    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
    // A failing call is only logged, and the coroutine still returns normally.
    try {
        val extra = Bundle().apply {
            putString("instanceId", instanceId)
        }
        context.contentResolver.call(
            "com.miui.personalassistant.servicedeliver.system.provider",
            "notifyCardCompleted", null, extra
        )
    } catch (e: Exception) {
        AppLog2.infoLog(
            "ZalneZa_WidgetHelper",
            "notifyCardCompleted error",
            e
        )
    }
}
