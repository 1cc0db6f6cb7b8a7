/*
 * Variant of BaseNightFocusView that changes only the remote-view key, to "miui.focus.rv.fullAod",
 * and reports its remote view as dark; all binding is inherited.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class FullAodFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseNightFocusView(mContext, statusParser, timeCalculator, pendingIntentFactory ) {
    override fun requireViewKey(): String = "miui.focus.rv.fullAod"
    override val isDarkRemoteView: Boolean
        get() = true
}
