/*
 * Dark variant of the bar binder for travel focus notifications: all binding comes from
 * TravelBarNotificationBinder, typed with the SDK's generic parser and config processor, and only
 * the remote-view key "miui.focus.rvBarNight" and an always-true dark flag are set here.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper

class BarNightFocusView(
    mContext: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelBarNotificationBinder(mContext, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rvBarNight"
    override fun isDarkRemoteView(): Boolean = true
}
