/*
 * Binds the port deco layout by reusing TravelDecoPortNotificationViewBinder, supplying only its
 * view key and a constant false for the dark-view flag.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class PortDecoRemoteView(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) :
    TravelDecoPortNotificationViewBinder(context, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey() = "miui.focus.rv.deco.port"
    override fun isDarkRemoteView() = false
}
