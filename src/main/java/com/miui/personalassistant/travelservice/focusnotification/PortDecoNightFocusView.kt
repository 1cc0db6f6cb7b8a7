/*
 * Dark variant of TravelDecoPortNotificationViewBinder that keeps the inherited binding and only
 * sets the remote-view key "miui.focus.rv.deco.port.night" and a dark flag that is always true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class PortDecoNightFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelDecoPortNotificationViewBinder(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rv.deco.port.night"
    override val isDarkRemoteView: Boolean
        get() = true
}
