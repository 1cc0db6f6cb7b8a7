package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class BarNightFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelBarNotificationBinder(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    /**
     * This key selects the bar night layout, which is marked as a dark remote view.
     */
    override fun requireViewKey(): String = "miui.focus.rvBarNight"
    override fun isDarkRemoteView(): Boolean = true
}
