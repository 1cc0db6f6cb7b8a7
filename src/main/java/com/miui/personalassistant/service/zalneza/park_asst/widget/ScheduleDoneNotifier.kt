/*
 * Makes the same provider call as notifyRefreshCardCompleted, with the same one-second wait, key
 * and log tag. The difference is that it uses the caller's Context instead of the application one.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context
import android.os.Bundle

import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroGetOffWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppLog2

import kotlinx.coroutines.delay

internal suspend fun notifyScheduleDone(context: Context, widgetData: MiteTroGetOffWidgetData) {
    delay(1000)
    val instanceId = widgetData.instanceId
    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
    // Any exception from the call is logged and swallowed, so callers never see a failure.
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
