/*
 * Binds a travel display to a landscape focus-notification layout through RemoteViews.
 * onBindNotificationBuilder adds a content intent after the base builder setup.
 * onBindNotificationView fills views by string id and picks texts, colors and visible groups from
 * the display, healthy and trip statuses it looks up through inherited helpers. Flights get a
 * two-line info block whose keys come from getInfoName, while trains get gate and seat text in the
 * same views. The class is abstract, but its three overrides are final, so subclasses cannot
 * change this binding.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

abstract class TravelDecoLandNotificationViewBinder(
    context: Context,
    travelStatusParser: NotificationStatusParser<TravelDisplayWrapper>,
    travelTimeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, travelStatusParser, travelTimeCalculator, pendingIntentFactory) {

    @JvmField
    val logTag = "Travel.TravelDecoLandNotificationViewBinder"
    
    /**
     * Returns false for every display, and being final it cannot be changed by subclasses.
     */
    final override fun shouldNotificationViewNotified(travelDisplay: TravelDisplayWrapper) = false

    /**
     * The base setup runs first, so if it also sets a content intent, the later setContentIntent
     * call replaces it; the request code given to createPendingIntent is always 0.
     */
    final override fun onBindNotificationBuilder(travelDisplay: TravelDisplayWrapper, builder: Notification.Builder) {
        val travelDisplayWrapper = travelDisplay as TravelDisplayWrapper
        super.onBindNotificationBuilder(travelDisplayWrapper, builder)
        builder.setContentIntent(
            createPendingIntent(
                applicationContext,
                0,
                travelDisplayWrapper
            )
        )
    }

    final override fun onBindNotificationView(
        remoteView: RemoteViews,
        RemoteViewIDs: RemoteViewIDs,
        travelDisplay: TravelDisplayWrapper,
        notificationResourceProvider: NotificationResourceProvider
    ) {
        val travelDisplayWrapper = travelDisplay as TravelDisplayWrapper
        // Used only to pick the status color below; it does not change which views are shown.
        val isHighlight = isSpecialStatus(travelDisplayWrapper)

        val travelStatus = getDisplayStatus(travelDisplayWrapper)
        var statusString = notificationResourceProvider.provideTravelNotificationStatusResource(travelStatus)
        //状态为 10000 时在状态文字中加入出发日期
        if (travelStatus == 10000) {
            // The !! requires a non-null status text for status 10000; a null here throws
            // NullPointerException before any view is set.
            statusString = TravelTimeUtil.formatDatePattern(
                statusString!!,
                travelDisplayWrapper.departureDate
            )
        }
        // A null travel number becomes an empty string, so tv_travel_no is cleared rather than
        // left with earlier text.
        val travelNum = travelDisplayWrapper.travelNo ?: ""

        Log.i(logTag, "setupTitleForTrain status = $travelStatus" + ", statusText = $statusString, travelNo = $travelNum")

        // The number color is requested with the highlight flag fixed to false, so unlike
        // statusColor it ignores isSpecialStatus.
        val travelNumColor = notificationResourceProvider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            travelDisplayWrapper.isFlight,
            false
        )

        val statusColor = notificationResourceProvider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            travelDisplayWrapper.isFlight,
            isHighlight
        )

        // The logo is shown only for trains and is GONE, taking no space, for everything else.
        setViewVisibility(
            remoteView,
            "iv_logo",
            if (travelDisplayWrapper.isTrain) View.VISIBLE else View.GONE,
            RemoteViewIDs
        )
        setTextViewText(remoteView, "tv_travel_no", travelNum, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_travel_no", travelNumColor, RemoteViewIDs)

        // A null or empty status text hides the divider together with the status view, so no lone
        // divider remains; text and color are still set on the hidden view.
        val statusVisibility = if (statusString.isNullOrEmpty()) View.GONE else View.VISIBLE
        setViewVisibility(remoteView, "tv_status_divider", statusVisibility, RemoteViewIDs)
        setViewVisibility(remoteView, "tv_status", statusVisibility, RemoteViewIDs)
        setTextViewText(remoteView, "tv_status", statusString, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_status", statusColor, RemoteViewIDs)

        // Healthy status 11001 is the only case that passes true to updateTimeViews.
        val isDelayed = requireHealthyStatus(travelDisplayWrapper) == 11001
        updateTimeViews(remoteView, RemoteViewIDs, travelDisplayWrapper, isDelayed)

        setTravelIcon(remoteView, RemoteViewIDs, travelDisplayWrapper, notificationResourceProvider)

        //设置下面两个status
        if (travelDisplayWrapper.isFlight) {
            // Healthy status 11002 overrides the trip status. Trip 10000 or the 11002 override
            // hides the divider and the info block. Trip -1 with any healthy status other than
            // 11001 reaches neither branch, so these views are left unset. Every other case shows
            // both lines.
            var tripStatus = requireTripStatus(travelDisplayWrapper)
            val healthyStatus = requireHealthyStatus(travelDisplayWrapper)
            val inChangePlane = healthyStatus == 11002
            if (inChangePlane) {
                tripStatus = healthyStatus
            }
            if (tripStatus == 10000 || tripStatus == 11002) {
                setViewVisibility(remoteView, "iv_divider", View.GONE, RemoteViewIDs)
                setViewVisibility(remoteView, "layout_status_info", View.GONE, RemoteViewIDs)
            } else if (tripStatus != -1 || healthyStatus == 11001) {
                //tripStatus 为 -1 时按 11001 取信息名
                val infoPair = getInfoName(if (tripStatus == -1) 11001 else tripStatus)
                // getInfoName yields two keys; each key gets its title from the provider and its
                // digest from getTripInfo.
                val first = infoPair.first
                val second = infoPair.second
                val title = notificationResourceProvider.provideTravelInfoTitle(first) ?: ""
                val digest = getTripInfo(first, travelDisplayWrapper) ?: "--"
                // Example: title "A" with a null digest gives "A --". An empty title gives " --",
                // and the line is made INVISIBLE, so it keeps its space in the layout.
                val finalTitle = (title) + ' ' + digest
                val finalTitleVisibility = if (title == "") View.INVISIBLE else View.VISIBLE

                val title2 = notificationResourceProvider.provideTravelInfoTitle(second) ?: ""
                val digest2 = getTripInfo(second, travelDisplayWrapper) ?: "--"
                val finalTitle2 = (title2) + ' ' + digest2
                val finalTitleVisibility2 = if (title2 == "") View.INVISIBLE else View.VISIBLE

                setViewVisibility(remoteView, "iv_divider", View.VISIBLE, RemoteViewIDs)
                setViewVisibility(remoteView, "layout_status_info", View.VISIBLE, RemoteViewIDs)

                setViewVisibility(remoteView, "tv_info", finalTitleVisibility, RemoteViewIDs)
                setTextViewText(remoteView, "tv_info", finalTitle, RemoteViewIDs)
                setViewVisibility(remoteView, "tv_info_sec", finalTitleVisibility2, RemoteViewIDs)
                setTextViewText(remoteView, "tv_info_sec", finalTitle2, RemoteViewIDs)
            }
        } else {
            // Trains put gate2 and seatNumber2 into the two info views, using "--" for null or
            // empty values; this branch does not set their visibility.
            setTextViewText(
                remoteView,
                "tv_info",
                travelDisplayWrapper.gate2?.takeIf { it.isNotEmpty() } ?: "--",
                RemoteViewIDs
            )
            setTextViewText(
                remoteView,
                "tv_info_sec",
                travelDisplayWrapper.seatNumber2?.takeIf { it.isNotEmpty() } ?: "--",
                RemoteViewIDs
            )
        }

        // The extra delay line appears only for flights with healthy status 11001 and a trip
        // status other than 10900. For example, healthy 11001 with trip 10900 hides it.
        val showbelow = travelDisplayWrapper.isFlight && requireHealthyStatus(travelDisplayWrapper) == 11001
                && requireTripStatus(travelDisplayWrapper) != 10900
        if (showbelow) {
            // The delay text is always the status text for 11001, whatever the display status is,
            // and its color comes from provideAodNotificationStatusColorResource with the flag set
            // to true.
            val statusText = notificationResourceProvider.provideTravelNotificationStatusResource(11001)
            val bigStatusColor = notificationResourceProvider.provideAodNotificationStatusColorResource(
                travelDisplayWrapper.isFlight,
                true
            )
            setViewVisibility(remoteView, "tv_status_divider_sec", View.VISIBLE, RemoteViewIDs)
            setViewVisibility(remoteView, "tv_trip_delay", View.VISIBLE, RemoteViewIDs)
            setTextViewText(remoteView, "tv_trip_delay", statusText, RemoteViewIDs)
            setTextViewColor(remoteView, "tv_trip_delay", bigStatusColor, RemoteViewIDs)
        } else {
            setViewVisibility(remoteView, "tv_status_divider_sec", View.GONE, RemoteViewIDs)
            setViewVisibility(remoteView, "tv_trip_delay", View.GONE, RemoteViewIDs)
        }

        // Both time views share one color, chosen with a flag that is true only for flights whose
        // healthy status is 11002.
        val isFLightDelayState = (travelDisplayWrapper.isFlight
                && requireHealthyStatus(travelDisplayWrapper) == 11002)
        val textTime = notificationResourceProvider.provideFocusNotificationTextColor(
            isDarkRemoteView(),
            isFLightDelayState,
            1
        )

        setTextViewColor(remoteView, "tv_dept_time", textTime, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_arrival_time", textTime, RemoteViewIDs)
    }

}
