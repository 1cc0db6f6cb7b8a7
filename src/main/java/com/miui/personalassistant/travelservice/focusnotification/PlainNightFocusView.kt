/*
 * Night variant of BaseNightFocusView under the remote-view key "miui.focus.rvNight"; it inherits
 * all binding and only reports its remote view as dark.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class PlainNightFocusView(
    mContext: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseNightFocusView(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rvNight"
    override val isDarkRemoteView: Boolean
        get() = true
}
