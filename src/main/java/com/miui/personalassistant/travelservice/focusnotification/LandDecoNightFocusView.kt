/*
 * Dark variant of TravelDecoLandNotificationViewBinder: binding is inherited unchanged, while the
 * remote-view key becomes "miui.focus.rv.deco.land.night" and isDarkRemoteView always returns
 * true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class LandDecoNightFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelDecoLandNotificationViewBinder(
    mContext,
    statusParser,
    timeCalculator,
    pendingIntentFactory
) {
    override fun requireViewKey(): String = "miui.focus.rv.deco.land.night"
    override val isDarkRemoteView: Boolean
        get() = true
}
