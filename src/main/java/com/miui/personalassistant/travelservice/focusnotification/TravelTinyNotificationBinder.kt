/*
 * Abstract binder for the compact focus notification. When the builder is bound, it runs the base
 * configuration and then attaches a content intent built with request code 0. When the view is
 * bound, it sets the height and the travel number and status texts with their colors, then the
 * time views and the travel icon. It then fills the right-side info pair: two titled values chosen
 * by trip and healthy status for flights, and gate and seat for other travel. A secondary 11001
 * status tag follows, and finally the time text colors. The status and healthy-status helpers come
 * from the base binder and are queried several times.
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

abstract class TravelTinyNotificationBinder(
    context: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeCalculator: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, timeCalculator, pendingIntentFactory) {
    val logTag = "Travel.TravelTinyNotificationViewBinder"

    override fun onBindNotificationBuilder(
        data: TravelDisplayWrapper,
        builder: Notification.Builder
    ) {
        super.onBindNotificationBuilder(data, builder)
        // Notification.Builder keeps only the last content intent, so this call, made after the
        // base binding, decides what a tap opens.
        builder.setContentIntent(
            createPendingIntent(
                applicationContext,
                0,
                data
            )
        )
    }



    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val status = getDisplayStatus(wrapper)

        // True for every status except 10000 and 11002, flights included; for example, status
        // 11001 gives true.
        val isTrainBlueCard = status != 10000 && status != 11002
        setTinyNotificationViewHeight(remoteViews, remoteViewIDs, provider, isTrainBlueCard)

        val isAbnormal = isSpecialStatus(wrapper)

        val notificationStatus = getDisplayStatus(wrapper)
        var formattedStatus = provider.provideTravelNotificationStatusResource(notificationStatus)
        // For status 10000, the provided string is used as a date pattern filled with
        // departureDate. The provider must not return null for 10000, because of the !! assertion.
        if (notificationStatus == 10000) {
            formattedStatus = TravelTimeUtil.formatDatePattern(formattedStatus!!, wrapper.departureDate)
        }
        val travelNo = wrapper.travelNo ?: ""  // 航班号/车次号

        Log.i(logTag, "setupTitleForTrain status = $notificationStatus, statusText = $formattedStatus, travelNo = $travelNo")

        // 状态文案颜色
        val statusColor = provider.provideFocusNotificationStatusColor(isDarkRemoteView(), wrapper.isFlight, false)
        // The travel number always uses the non-abnormal color, while the status text is
        // highlighted when isSpecialStatus reports abnormal.
        val highlightedStatusColor = provider.provideFocusNotificationStatusColor(isDarkRemoteView(), wrapper.isFlight, isAbnormal)

        val logoVisibility = if (wrapper.isTrain) View.VISIBLE else View.GONE
        setViewVisibility(remoteViews, "iv_logo", logoVisibility, remoteViewIDs)
        setTextViewText(remoteViews, "tv_travel_no", travelNo, remoteViewIDs)
        setTextViewColor(remoteViews, "tv_travel_no", statusColor, remoteViewIDs)

        // A null or empty status text hides the divider and the status view together.
        val travelStatusVisibility =
            if (formattedStatus.isNullOrEmpty()) View.GONE else View.VISIBLE
        setViewVisibility(remoteViews, "tv_status_divider", travelStatusVisibility, remoteViewIDs)

        setViewVisibility(remoteViews, "tv_status", travelStatusVisibility, remoteViewIDs)
        setTextViewText(remoteViews, "tv_status", formattedStatus, remoteViewIDs)
        setTextViewColor(remoteViews, "tv_status", highlightedStatusColor, remoteViewIDs)

        //健康码icon
        val isMedical = requireHealthyStatus(wrapper) == 11001
        updateTimeViews(remoteViews, remoteViewIDs, wrapper, isMedical)

        setTravelIcon(remoteViews, remoteViewIDs, wrapper, provider)

        // 右侧横向状态信息展示
        if (wrapper.isFlight) {
            // A healthy status of 11002 overrides the trip status, so trip 10500 with healthy
            // 11002 hides the right panel. Trip -1 with healthy 11001 is shown as 11001. Trip -1
            // with any other healthy status leaves the right-panel views untouched.
            var status = requireTripStatus(wrapper)
            val healthyStatus = requireHealthyStatus(wrapper)
            if (healthyStatus == 11002) {
                status = healthyStatus
            }

            if (status != 10000 && status != 11002) {
                if (status != -1 || healthyStatus == 11001) {
                    val tripStatus = if (status == -1)
                        11001
                    else status
                    val (labelOne, labelTwo) = getInfoName(tripStatus)
                    val tripTitleFirst = provider.provideTravelInfoTitle(labelOne) ?: ""
                    val tripValueFirstValue = getTripInfo(labelOne, wrapper)
                    // Each value falls back to "--" when null or empty, so title T with an empty
                    // value gives "T --".
                    val tripValueFirst = "$tripTitleFirst ${tripValueFirstValue.takeIf { !it.isNullOrEmpty() } ?: "--"}"

                    // An empty title makes the view INVISIBLE rather than GONE, so it keeps its
                    // layout space.
                    val tripVisibilityFirst = if (tripTitleFirst.isEmpty()) View.INVISIBLE else View.VISIBLE

                    val tripTitleSec = provider.provideTravelInfoTitle(labelTwo) ?: ""
                    val tripValueSecValue = getTripInfo(labelTwo, wrapper)
                    val tripValueSec = "$tripTitleSec ${tripValueSecValue.takeIf { !it.isNullOrEmpty() } ?: "--"}"
                    val tripVisibilitySec = if (tripTitleSec.isEmpty()) View.INVISIBLE else View.VISIBLE

                    setViewVisibility(remoteViews, "iv_divider", View.VISIBLE, remoteViewIDs)
                    setViewVisibility(remoteViews, "layout_status_info", View.VISIBLE, remoteViewIDs)
                    setViewVisibility(remoteViews, "tv_info", tripVisibilityFirst, remoteViewIDs)
                    setTextViewText(remoteViews, "tv_info", tripValueFirst, remoteViewIDs)

                    setViewVisibility(remoteViews, "tv_info_sec", tripVisibilitySec, remoteViewIDs)
                    setTextViewText(remoteViews, "tv_info_sec", tripValueSec, remoteViewIDs)
                }
            } else { // 隐藏右侧状态占位
                setViewVisibility(remoteViews, "iv_divider", View.GONE, remoteViewIDs)
                setViewVisibility(remoteViews, "layout_status_info", View.GONE, remoteViewIDs)
            }
        } else {
            // The non-flight branch leaves iv_divider and layout_status_info visibility as they
            // are and only writes the gate and seat texts, each defaulting to "--".
            val tripValueFirst = wrapper.gate2.takeIf { !it.isNullOrEmpty() } ?: "--"
            setTextViewText(remoteViews, "tv_info", tripValueFirst, remoteViewIDs)

            val tripValueSec = wrapper.seatNumber2.takeIf { !it.isNullOrEmpty() } ?: "--"
            setTextViewText(remoteViews, "tv_info_sec", tripValueSec, remoteViewIDs)
        }

        // Only flights whose healthy status is 11001 and trip status is not 10900 show the extra
        // tag, using the 11001 status text and the highlighted AOD color. All other cases hide the
        // tag and its divider.
        if (wrapper.isFlight && requireHealthyStatus(wrapper) == 11001
            && requireTripStatus(wrapper) != 10900
        ) {
            val traveStatusInfo = provider.provideTravelNotificationStatusResource(11001)
            val statusNotificationColor = provider.provideAodNotificationStatusColorResource(wrapper.isFlight, true)

            setViewVisibility(remoteViews, "tv_status_divider_sec", View.VISIBLE, remoteViewIDs)
            setViewVisibility(remoteViews, "tv_trip_delay", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_trip_delay", traveStatusInfo, remoteViewIDs)
            setTextViewColor(remoteViews, "tv_trip_delay", statusNotificationColor, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_status_divider_sec", View.GONE, remoteViewIDs)
            setViewVisibility(remoteViews, "tv_trip_delay", View.GONE, remoteViewIDs)
        }

        // 出行时间的颜色由 provideFocusNotificationTextColor 提供
        val isDriverHealthyCode = wrapper.isFlight
                && requireHealthyStatus(wrapper) == 11002
        val timeColor = provider.provideFocusNotificationTextColor(
            isDarkRemoteView(),
            isDriverHealthyCode,
            1
        )
        setTextViewColor(remoteViews, "tv_dept_time", timeColor, remoteViewIDs)
        setTextViewColor(remoteViews, "tv_arrival_time", timeColor, remoteViewIDs)
    }

    override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        // Returns true for every wrapper, whatever its status.
        return true
    }
}
