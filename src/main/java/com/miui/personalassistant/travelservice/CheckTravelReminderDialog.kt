/*
 * Gates, schedules and runs a delayed reminder step for travel auto-add. check() cancels the
 * runnable stored in TravelCenter.reminderRunnable and then stores and posts a new one on the main
 * handler after a fixed delay. showReminderDialog then rechecks the setting, posts a background
 * task and records a flag, clearing the shared runnable field on every exit.
 */
package com.miui.personalassistant.travelservice

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.travelservice.util.AiCheckHelper
import com.miui.personalassistant.travelservice.util.TravelBackgroundTask
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository

object CheckTravelReminderDialog {
    suspend fun check() {
        // Nothing is scheduled if the gate check fails or the auto-add setting is already enabled.
        if (!AiCheckHelper.isAutoAddReminderDialogCheckPass() ||
            TravelAssistantRepository.TravelAutoAddSettings.isAutoAddDialogNegativeOneScreenEnabled
        ) {
            Log.d(TravelCenter.TAG, "checkNeedShowTravelReminderDialog:  check failed")
            return
        }

        val app = TravelCenter.application
        if (app == null) {
            Log.e(TravelCenter.TAG, "checkNeedShowTravelReminderDialog: application is null")
            return
        }
        // Removing the earlier runnable first keeps a repeated check from leaving it posted
        // alongside the new one.
        TravelCenter.reminderRunnable?.let { TravelCenter.mainHandler.removeCallbacks(it) }
        TravelCenter.reminderRunnable = ReminderDialogRunnable(app)
        val delayMs = TravelCenter.REMINDER_DIALOG_DELAY_MS
        Log.i(TravelCenter.TAG, "checkNeedShowTravelReminderDialog: post delayed CTA ${delayMs} ms")
        TravelCenter.reminderRunnable?.let { TravelCenter.mainHandler.postDelayed(it, delayMs) }
    }

    fun showReminderDialog(applicationContext: PAApplication?) {
        // The setting may have changed during the delay, so it is checked again here.
        if (TravelAssistantRepository.TravelAutoAddSettings.isAutoAddDialogNegativeOneScreenEnabled) {
            Log.d(TravelCenter.TAG, "checkNeedShowTravelReminderDialog: skip runnable show")
            TravelCenter.reminderRunnable = null
            return
        }

        if (applicationContext != null) {
            AiCheckHelper.mainHandler.post(
                TravelBackgroundTask(applicationContext.applicationContext)
            )
        }
        val app = TravelCenter.application
        if (null != app) {
            // The key joins a fixed prefix with the app label looked up for this package.
            val key = "key_auto_add_travel_dialog_negative_one_screen" + MiscUtils.getAppLabel(app, "com.miui.personalassistant")
            TravelMMKVHelper.getInstance().put(true, key, false)
        }
        TravelCenter.reminderRunnable = null
    }
}
