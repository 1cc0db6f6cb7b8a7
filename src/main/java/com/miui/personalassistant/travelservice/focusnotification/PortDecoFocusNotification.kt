/*
 * Light-themed portrait deco binder: it inherits all binding from
 * TravelDecoPortNotificationViewBinder and only says it is not dark and which fixed view key it
 * uses.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class PortDecoFocusNotification(
    context: Context,
    statusParser: TravelStatusParser,
    timeoutProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelDecoPortNotificationViewBinder(
    context,
    statusParser,
    timeoutProcessor,
    pendingIntentFactory
) {
    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.deco.port"
    }
}
