/*
 * Light-themed rear-screen binder: it inherits all binding from
 * TravelBackScreenNotificationViewBinder and only says it is not dark and which fixed view key it
 * uses.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class RearFocusNotification(
    context: Context,
    statusParser: TravelStatusParser,
    timeoutProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelBackScreenNotificationViewBinder(
    context,
    statusParser,
    timeoutProcessor,
    pendingIntentFactory
) {
    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.rear.rv"
    }
}
