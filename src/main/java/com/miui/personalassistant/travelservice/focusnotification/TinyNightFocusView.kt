/*
 * Dark variant of TravelTinyNotificationBinder, taking the SDK's generic status parser and config
 * processor for TravelDisplayWrapper; it changes only the remote-view key, to
 * "miui.focus.rv.tinyNight", and overrides isDarkRemoteView as a function returning true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper

class TinyNightFocusView(
    mContext: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelTinyNotificationBinder(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rv.tinyNight"
    override fun isDarkRemoteView(): Boolean = true
}
