/*
 * Binds the DecoLand layout of a trip notification. First the builder gets a content intent. Then
 * the RemoteViews are filled with status, logo, times, a travel-type icon and a single info line
 * that combines the travel number with the status text. Text colors are set last, depending on
 * whether the trip is canceled. View names such as "tv_info" are resolved to ids through
 * RemoteViewIDs by base-class helpers, and shouldNotificationViewNotified decides separately
 * whether the view is shown at all.
 */
package com.norsabex.flightsdk

import android.app.Notification
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.NotificationContext
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser
import com.norsabex.flightsdk.notification.core.builder.RemoteViewIDs

/**
 * Abstract, so only a subclass can be created; every constructor argument is passed unchanged to
 * BaseUmeNotificationViewBinder.
 */
internal abstract class UmeDecoLandNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {

    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        // Super runs first so the base builder setup stays in place before the content intent for
        // this data is added.
        super.onBindNotificationBuilder(data, builder)
        val pendingIntent = createPendingIntent(applicationContext, 0, data)
        builder.setContentIntent(pendingIntent)
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // Only status code 11001 makes isOnTime true, and only setupTimes receives it; every other
        // code, 11002 included, passes false.
        val isOnTime = requireHealthyStatus(data) == 11001
        setupStatus(remoteViews, remoteViewIDs, data, provider)
        setupLogo(remoteViews, remoteViewIDs)
        setupTimes(remoteViews, remoteViewIDs, data, isOnTime)
        setupTravelTypeIcon(remoteViews, remoteViewIDs, data, provider)
        setupStatusInfoForDecoLand(remoteViews, remoteViewIDs, data, provider)
        // Runs last, so the colors of the time views and tv_info are chosen after their text and
        // visibility are already set.
        checkCanceledTrip(remoteViews, remoteViewIDs, data, provider)
    }

    /**
     * Passes the fixed argument 3 and the trip status to the config manager; when
     * NotificationContext returns no manager, the expression falls back to true and the view is
     * shown.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return NotificationContext.getUmeNotificationConfigManager()?.isShowDecoLandNotification(
            3,
            requireTripStatus(data)
        ) ?: true
    }

    private fun setupStatusInfoForDecoLand(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(data)
        val tripStatusName = provider.provideAodNotificationStatusName(tripStatus)
        // Unlike the DecoPort binder, the travel number goes into this one info line instead of a
        // separate view.
        val statusInfo = generateStatusInfoString(data.travelNoWithoutCompany, tripStatusName, requireStatusInfoValue(data))
        if (statusInfo.isNullOrEmpty()) {
            setViewVisibility(remoteViews, "tv_info", View.GONE, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_info", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_info", statusInfo, remoteViewIDs)
        }

        // generateStatusInfoString returns either null or a non-empty string, so statusInfo !=
        // null agrees with the visibility branch above; the root height follows whether an info
        // line exists.
        setViewHeight(
            remoteViews,
            remoteViewIDs,
            "root_layout",
            provider.provideDecoLandNotificationViewHeight(statusInfo != null)
        )
    }

    private fun generateStatusInfoString(
        travelNo: String?,
        tripStatusName: String?,
        tripStatusInfo: String?
    ): String? {
        val finalTravelNo = travelNo?.trim()
        val finalTripStatusName = tripStatusName?.trim()
        val finalTripStatusInfo = tripStatusInfo?.trim()
        val isTravelNoEmpty = finalTravelNo.isNullOrEmpty()
        // Trimming comes first, so whitespace-only parts count as empty; the status half needs
        // both a name and an info value, otherwise it is dropped entirely.
        val isStatusInfoEmpty = finalTripStatusName.isNullOrEmpty() || finalTripStatusInfo.isNullOrEmpty()
        if (isTravelNoEmpty && isStatusInfoEmpty) {
            return null
        }
        if (isTravelNoEmpty) {
            return "$finalTripStatusName $finalTripStatusInfo"
        } else if (isStatusInfoEmpty) {
            return finalTravelNo
        }
        // Example: travelNo " 1234 ", name "Delayed", info "30 min" gives "1234 | Delayed 30 min";
        // a null travelNo gives "Delayed 30 min"; an empty info gives "1234"; if all are empty,
        // null.
        return "$finalTravelNo | $finalTripStatusName $finalTripStatusInfo"
    }

    private fun checkCanceledTrip(
        views: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val flightStatusCode = requireHealthyStatus(data)
        // Only code 11002 counts as canceled. The provider picks each color from dark mode, this
        // flag and a style argument: 1 for both time views and 3 for tv_info.
        val flightCanceled = flightStatusCode == 11002
        val isDarkRemoteView = isDarkRemoteView()
        val textColor = provider.provideFocusNotificationTextColor(isDarkRemoteView, flightCanceled, 1)
        setTextViewColor(views, "tv_dept_time", textColor, remoteViewIDs)
        setTextViewColor(views, "tv_arrival_time", textColor, remoteViewIDs)
        val infoTextColor = provider.provideFocusNotificationTextColor(isDarkRemoteView, flightCanceled, 3)
        setTextViewColor(views, "tv_info", infoTextColor, remoteViewIDs)
    }
}
