package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class TinyNightFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelTinyNotificationBinder(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    /**
     * This key selects the tiny night layout, which is marked as a dark remote view.
     */
    override fun requireViewKey(): String = "miui.focus.rv.tinyNight"
    override fun isDarkRemoteView(): Boolean = true
}
