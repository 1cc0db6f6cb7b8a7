/*
 * Fills a remote notification view for a travel item with a logo and a status title, after sizing
 * its root layout from the resource provider. The class overrides hooks of
 * BaseTravelNotificationViewBinder, and each view is addressed by a string name that the inherited
 * setters resolve through remoteViewIDs.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

class TravelFocusNotificationQ(
    context: Context,
    statusParser: TravelStatusParser,
    flightDBAdapter: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, flightDBAdapter, pendingIntentFactory) {
    override fun isDarkRemoteView() = false

    override fun requireViewKey() = "miui.focus.rvAod"

    /**
     * Returns true for any data, without reading it.
     */
    override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        return true
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: TravelDisplayWrapper,
        resourceProvider: NotificationResourceProvider
    ) {
        data as TravelDisplayWrapper
        // The root height comes from the provider's AOD height for the false argument, and is set
        // before any child view is filled.
        setViewHeight(
            remoteViews,
            remoteViewIDs,
            "root_layout",
            resourceProvider.provideAodNotificationViewHeight(false)
        )

        // logo image
        var imgId = getLogoResource(data)
        setViewVisibility(remoteViews, "iv_logo", View.VISIBLE, remoteViewIDs)
        setImageResource(remoteViews, "iv_logo", imgId, remoteViewIDs)

        // status
        val aodTitle = generateAodTitle(data)
        // The status text comes from generateAodTitle, built from the same data as the logo.
        setViewVisibility(remoteViews, "tv_status", View.VISIBLE, remoteViewIDs)
        setTextViewText(remoteViews, "tv_status", aodTitle, remoteViewIDs)

    }
}
