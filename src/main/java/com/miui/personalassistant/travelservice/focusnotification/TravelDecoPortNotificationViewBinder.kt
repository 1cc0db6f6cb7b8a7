/*
 * Binds a travel display to a portrait focus-notification layout through RemoteViews, adding
 * per-type text sizes and departure and arrival flag labels. onBindNotificationView sets status,
 * logo and travel number first. It then sets the time views and their sizes, the flag labels, the
 * two-line info block and the delay line, and ends with the text colors. The status view is always
 * shown. When the display status is -1, a delay overwrites the status view's text, so that write
 * has to come after the first one. Flights and trains differ in info content, time and flag sizes,
 * and flag wording.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

abstract class TravelDecoPortNotificationViewBinder(
    context: Context,
    travelStatusParser: NotificationStatusParser<TravelDisplayWrapper>,
    travelTimeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, travelStatusParser, travelTimeCalculator, pendingIntentFactory) {

    @JvmField
    val logTag = "Travel.TravelDecoPortNotificationViewBinder"

    /**
     * Returns false for every display, and being final it cannot be changed by subclasses.
     */
    final override fun shouldNotificationViewNotified(travelDisplay: TravelDisplayWrapper) = false

    /**
     * The base setup runs first, so the content intent set afterwards, built with request code 0,
     * replaces any that the base call set.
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
        //晚点信息显示
        val isTripDelay = requireHealthyStatus(travelDisplayWrapper) == 11001
        // Used only to pick the status color.
        val isHighlight = isSpecialStatus(travelDisplayWrapper)

        val travelStatus = getDisplayStatus(travelDisplayWrapper)
        var statusString: String? = notificationResourceProvider.provideTravelNotificationStatusResource(travelStatus)
        //状态为 10000 时在状态文字中加入出发日期
        if (travelStatus == 10000) {
            // The !! requires the provider to return non-null text for status 10000; a null throws
            // NullPointerException here.
            statusString = TravelTimeUtil.formatDatePattern(
                statusString!!,
                travelDisplayWrapper.departureDate
            )
        }
        Log.i(logTag, "setupTitleForTrainDecoPort status = $travelStatus, statusText = $statusString")

        val statusColor = notificationResourceProvider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            travelDisplayWrapper.isFlight,
            isHighlight
        )

        setViewVisibility(
            remoteView,
            "iv_logo",
            if (travelDisplayWrapper.isTrain) View.VISIBLE else View.GONE,
            RemoteViewIDs
        )
        // tv_status is made visible even when its text is null or empty; for display status -1 its
        // text may be replaced further down by the delay text.
        setViewVisibility(remoteView, "tv_status", View.VISIBLE, RemoteViewIDs)
        setTextViewText(remoteView, "tv_status", statusString, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_status", statusColor, RemoteViewIDs)

        val travelNo = travelDisplayWrapper.travelNo
        // A null travel number is written as empty text. No color is set on this view here.
        setTextViewText(remoteView, "tv_travel_no", travelNo ?: "", RemoteViewIDs)

        updateTimeViews(remoteView, RemoteViewIDs, travelDisplayWrapper, isTripDelay)

        //机票和火车票使用不同的大小
        val timeSize = if (travelDisplayWrapper.isFlight) {
            // getDimension returns pixels, and dividing by density converts them to
            // density-independent units. For example, 48 px at density 3.0 gives 16. Flights and
            // trains read different dimension resources.
            applicationContext.getResources().getDimension(R.dimen.pa_travel_deco_port_flight_time_text_size) /
                applicationContext.getResources().getDisplayMetrics().density
        } else {
            applicationContext.getResources().getDimension(R.dimen.pa_travel_deco_port_train_time_text_size) /
                applicationContext.getResources().getDisplayMetrics().density
        }
        setTextViewSize(remoteView, "tv_dept_time", timeSize, RemoteViewIDs)
        setTextViewSize(remoteView, "tv_arrival_time", timeSize, RemoteViewIDs)

        val useFlightTH = travelDisplayWrapper.isFlight
        // The flag text comes from provideDecoPortNotificationFlag: true asks for the departure
        // label, false for the arrival label, and the second argument is true only for flights.
        var flagDept = notificationResourceProvider.provideDecoPortNotificationFlag(true, useFlightTH)
        setTextViewText(remoteView, "tv_take_off", flagDept, RemoteViewIDs)
        var flagArrival = notificationResourceProvider.provideDecoPortNotificationFlag(false, useFlightTH)
        setTextViewText(remoteView, "tv_landing", flagArrival, RemoteViewIDs)
        //机票和火车票使用不同的大小
        val timeFlagSize = if (useFlightTH) {
            // Flag sizes use the same pixel-to-density conversion as the time sizes, again from
            // separate flight and train resources.
            applicationContext.getResources().getDimension(R.dimen.pa_travel_deco_port_flight_time_flag_text_size) /
                applicationContext.getResources().getDisplayMetrics().density
        } else {
            applicationContext.getResources().getDimension(R.dimen.pa_travel_deco_port_train_time_flag_text_size) /
                applicationContext.getResources().getDisplayMetrics().density
        }
        setTextViewSize(remoteView, "tv_take_off", timeFlagSize, RemoteViewIDs)
        setTextViewSize(remoteView, "tv_landing", timeFlagSize, RemoteViewIDs)

        Log.d(logTag, "setupFlags: deptFlag = $flagDept, avlFlag = $flagArrival")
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
                val title1: String = notificationResourceProvider.provideTravelInfoTitle(first) ?: ""
                val digest1: String = getTripInfo(first, travelDisplayWrapper) ?: "--"
                val finalTitle = (title1) + ' ' + digest1
                // An empty title makes the line GONE, so it takes no space, but its text is still
                // set. For example, a missing title and digest give " --".
                val finalTitleVisibility = if (title1 == "") View.GONE else View.VISIBLE

                val title2: String = notificationResourceProvider.provideTravelInfoTitle(second) ?: ""
                val digest2: String = getTripInfo(second, travelDisplayWrapper) ?: "--"
                val finalTitle2 = (title2) + ' ' + digest2
                val finalTitleVisibility2 = if (title2 == "") View.GONE else View.VISIBLE

                setViewVisibility(remoteView, "iv_divider", View.VISIBLE, RemoteViewIDs)
                setViewVisibility(remoteView, "layout_status_info", View.VISIBLE, RemoteViewIDs)

                setViewVisibility(remoteView, "tv_info", finalTitleVisibility, RemoteViewIDs)
                setTextViewText(remoteView, "tv_info", finalTitle, RemoteViewIDs)
                setViewVisibility(remoteView, "tv_info_sec", finalTitleVisibility2, RemoteViewIDs)
                setTextViewText(remoteView, "tv_info_sec", finalTitle2, RemoteViewIDs)
            }
        } else {
            // Trains put gate2 and seatNumber2 into the two info views, using "--" for null or
            // empty values; visibility is not set in this branch.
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

        // A delay is shown only for flights with healthy status 11001 and a trip status other than
        // 10900. For example, healthy 11001 with trip 10900 leaves tv_trip_delay INVISIBLE.
        val showTripDelay = travelDisplayWrapper.isFlight && requireHealthyStatus(travelDisplayWrapper) == 11001
                && requireTripStatus(travelDisplayWrapper) != 10900
        if (showTripDelay) {
            val delayStatusString = notificationResourceProvider.provideTravelNotificationStatusResource(11001)
            val bigStatusColor = notificationResourceProvider.provideAodNotificationStatusColorResource(
                travelDisplayWrapper.isFlight,
                true
            )
            // When the display status is -1, the delay branch overwrites the text and color set on
            // tv_status earlier. It must stay after those earlier writes, or they would replace
            // the delay text.
            if (getDisplayStatus(travelDisplayWrapper) != -1) {
                setViewVisibility(remoteView, "tv_trip_delay", View.VISIBLE, RemoteViewIDs)
                setTextViewText(remoteView, "tv_trip_delay", delayStatusString, RemoteViewIDs)
                setTextViewColor(remoteView, "tv_trip_delay", bigStatusColor, RemoteViewIDs)
            } else {
                //没有通知状态时，晚点文字显示在 "tv_status" 中，"tv_trip_delay" 仍然占位
                setViewVisibility(remoteView, "tv_trip_delay", View.INVISIBLE, RemoteViewIDs)
                setTextViewText(remoteView, "tv_status", delayStatusString, RemoteViewIDs)
                setTextViewColor(remoteView, "tv_status", bigStatusColor, RemoteViewIDs)
            }
        } else {
            // With no delay, tv_trip_delay is INVISIBLE rather than GONE, so its space stays
            // reserved in the layout.
            setViewVisibility(remoteView, "tv_trip_delay", View.INVISIBLE, RemoteViewIDs)
        }

        // This flag does not check isFlight, so a train with healthy status 11002 also passes
        // true.
        val isFLightDelayState = (requireHealthyStatus(travelDisplayWrapper) == 11002)
        val darkRemoteView = isDarkRemoteView()

        // Time texts use provider index 1 and the flag labels index 4; both use the same
        // isDarkRemoteView result and 11002 flag.
        val textTime = notificationResourceProvider.provideFocusNotificationTextColor(
            darkRemoteView,
            isFLightDelayState,
            1
        )
        val textTag = notificationResourceProvider.provideFocusNotificationTextColor(
            darkRemoteView,
            isFLightDelayState,
            4
        )


        setTextViewColor(remoteView, "tv_dept_time", textTime, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_arrival_time", textTime, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_take_off", textTag, RemoteViewIDs)
        setTextViewColor(remoteView, "tv_landing", textTag, RemoteViewIDs)

    }

}
