/*
 * Concrete compact binder that reports a light remote view and the key "miui.focus.rv.tiny". All
 * view filling comes from TravelTinyNotificationBinder.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

/**
 * rv布局 Mini
 */
class TravelFocusTinyRvBinder(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelTinyNotificationBinder(context, statusParser, timeCalculator, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean {
        // Returning false makes TravelTinyNotificationBinder request the non-dark variants from
        // provideFocusNotificationStatusColor and provideFocusNotificationTextColor.
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.tiny"
    }

}
