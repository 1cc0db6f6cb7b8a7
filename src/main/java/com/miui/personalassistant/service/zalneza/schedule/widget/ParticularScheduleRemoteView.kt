/*
 * Remote view for the 2x2 particular-schedule card. updateViews sets the accessibility description
 * of the done icon. setDataContent launches a coroutine on the IO scope that waits one second and
 * then calls the delivery content provider's notifyCardCompleted method with the card's
 * instanceId. Any exception from the provider call is logged and swallowed, so a missing provider
 * does not surface as a crash.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.content.Context
import android.os.Bundle
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ParticularScheduleRemoteView(
    context: Context,
    cardId: String
) : BaseRemoteView(context, cardId, R.layout.pa_widget_schedule_particular_2x2) {

    val isParticular = true

    override fun updateViews() {
        setContentDescription(
            R.id.reminder_done_iv,
            context.getString(R.string.pa_widget_accept_description)
        )
    }

    /**
     * The card's events are all done: tells the delivery provider so, a second later, off the
     * main thread.
     */
    fun setDataContent(cardData: ParticularScheduleData) {
        // Returns right away; the caller does not wait for the delay or the provider call.
        AppCoroutineScopes.ioScope.launch { notifyCardCompleted(cardData) }
    }

    // Waits a second, then tells the delivery provider that the card is done.
    private suspend fun notifyCardCompleted(cardData: ParticularScheduleData) {
        // Suspends the coroutine rather than blocking an IO thread.
        delay(1000)
        val instanceId = cardData.instanceId
        AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
        try {
            val data = Bundle()
            data.putString("instanceId", instanceId)
            // The provider is addressed by authority; the request is the method name plus a Bundle
            // holding only instanceId, and any returned Bundle is ignored.
            context.contentResolver.call(
                "com.miui.personalassistant.servicedeliver.system.provider",
                "notifyCardCompleted",
                null,
                data
            )
        } catch (e: java.lang.Exception) {
            DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
        }
    }
}
