/*
 * Light-themed focus binder: it inherits all binding from TravelFocusNotificationViewBinder,
 * reports itself as not dark and names its view with one fixed key string.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class FocusRemoteViewNotification(
    context: Context,
    statusParser: TravelStatusParser,
    timeoutProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelFocusNotificationViewBinder(context, statusParser, timeoutProcessor, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv"
    }
}
