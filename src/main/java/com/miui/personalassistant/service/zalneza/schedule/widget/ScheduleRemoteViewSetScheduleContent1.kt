/*
 * Waits one second, then asks the provider at the hard-coded authority to run its
 * notifyCardCompleted method, passing the card's instanceId in a Bundle.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.os.Bundle
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import kotlinx.coroutines.delay

internal suspend fun notifyScheduleCardCompletedAfterDelay(
    view: ScheduleRemoteView,
    data: ScheduleWidgetData
) {
    // delay is cancellable, so cancelling the calling coroutine during this second drops the
    // notification.
    delay(1000)
    val context = view.context
    val instanceId = data.instanceId
    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
    try {
        val bundle = Bundle().apply { putString("instanceId", instanceId) }
        context.contentResolver.call(
            "com.miui.personalassistant.servicedeliver.system.provider",  // AUTHORITY 直接硬编码
            "notifyCardCompleted",
            null,
            bundle
        )
    } catch (e: Exception) {
        // Any exception, such as a missing provider, is only logged and not rethrown.
        DebugLog.logInfo("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
    }
}
