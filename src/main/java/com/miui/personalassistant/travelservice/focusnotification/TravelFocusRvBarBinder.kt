/*
 * Concrete bar binder that reports a light (non-dark) remote view and the view key
 * "miui.focus.rvBar". All binding comes from TravelBarNotificationBinder.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class TravelFocusRvBarBinder(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelBarNotificationBinder(context, statusParser, timeCalculator, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rvBar"
    }

}
