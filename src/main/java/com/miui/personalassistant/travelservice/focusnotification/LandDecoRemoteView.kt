/*
 * Binds the land deco layout by reusing TravelDecoLandNotificationViewBinder, supplying only its
 * view key and a constant false for the dark-view flag.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class LandDecoRemoteView(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) :
    TravelDecoLandNotificationViewBinder(context, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey() = "miui.focus.rv.deco.land"
    override fun isDarkRemoteView() = false
}
