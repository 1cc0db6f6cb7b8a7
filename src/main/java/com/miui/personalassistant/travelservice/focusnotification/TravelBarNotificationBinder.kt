/*
 * Abstract bar-style binder layered on BaseTravelNotificationViewBinder. When the builder is
 * bound, it runs the base configuration and then sets a custom app icon from getLogoResource. When
 * the view is bound, it fills only the tv_name text with generateAodTitle. Every wrapper is
 * reported as needing notification.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.content.Context
import android.widget.RemoteViews
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

abstract class TravelBarNotificationBinder(
    context: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, timeCalculator, pendingIntentFactory) {

    override fun onBindNotificationBuilder(
        data: TravelDisplayWrapper,
        builder: Notification.Builder
    ) {
        // The base binding runs first, so the custom icon is set on a builder that is already
        // configured.
        super.onBindNotificationBuilder(data, builder)
        setCustomAppIcon(builder, getLogoResource(data))
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // Only the title view is written here; the base onBindNotificationView is not invoked.
        setTextViewText(remoteViews, "tv_name", generateAodTitle(wrapper), remoteViewIDs)
    }

    override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        // Returns true for every wrapper, whatever its status.
        return true
    }

}
