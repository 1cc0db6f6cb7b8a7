/*
 * Rear-screen AOD remote view that inherits all of RearRemoteViewBase's behaviour and overrides
 * only two things: the view key it answers to, and a dark-view flag fixed to true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class RearAodRemoteView(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : RearRemoteViewBase(context, statusParser, timeCalculator, pendingIntentFactory) {

    override fun requireViewKey(): String = "miui.rear.rvAOD"

    override fun isDarkRemoteView(): Boolean = true
}
