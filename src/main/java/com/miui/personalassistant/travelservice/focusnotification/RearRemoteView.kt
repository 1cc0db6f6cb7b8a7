/*
 * Supplies the rear view key and a constant non-dark flag to RearRemoteViewBase, which binds with
 * the shared parser, calculator and intent factory.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class RearRemoteView(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) :
    RearRemoteViewBase(context, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey() = "miui.rear.rv"
    override fun isDarkRemoteView() = false

}
