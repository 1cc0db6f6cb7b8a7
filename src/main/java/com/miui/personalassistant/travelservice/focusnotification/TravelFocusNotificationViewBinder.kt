package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

/**
 * Binds the travel focus notification layout (the keys TravelNotificationBuilder registers): a
 * flight fills the flight section, a train the "_train" section. Subclasses supply only the view
 * key and whether the remote view is dark.
 */
abstract class TravelFocusNotificationViewBinder(
    context: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeProcessor: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, timeProcessor, pendingIntentFactory) {

    private val logTag = "Travel.TravelFocusNotificationViewBinder"

    /**
     * Without a config manager the focus notification is always shown; otherwise the config
     * decides for the trip status.
     */
    override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        val configManager = NotificationContext.umeNotificationConfigManager ?: return true
        return configManager.isShowFocusNotification(3, requireTripStatus(data))
    }

    override fun onBindNotificationBuilder(data: TravelDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        builder.setContentIntent(createPendingIntent(applicationContext, 0, data))
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        Log.i(
            logTag,
            "onBindNotificationView -> healthyStatus = ${requireHealthyStatus(data)}, " +
                "tripStatus = ${requireTripStatus(data)}, isTrain = ${data.isTrain}"
        )
        if (data.isTrain) {
            setViewVisibility(remoteViews, "root_layout_flight", View.GONE, remoteViewIDs)
            setViewVisibility(remoteViews, "root_layout_train", View.VISIBLE, remoteViewIDs)
            bindTrain(remoteViews, remoteViewIDs, data, provider)
        } else {
            setViewVisibility(remoteViews, "root_layout_train", View.GONE, remoteViewIDs)
            setViewVisibility(remoteViews, "root_layout_flight", View.VISIBLE, remoteViewIDs)
            bindFlight(remoteViews, remoteViewIDs, data, provider)
        }
    }

    /**
     * Status text of a display status; 10000 is a date pattern filled with the departure date.
     */
    private fun statusText(status: Int, data: TravelDisplayWrapper, provider: NotificationResourceProvider): String? {
        val text = provider.provideTravelNotificationStatusResource(status)
        if (status == 10000 && !text.isNullOrEmpty()) {
            return TravelTimeUtil.formatDatePattern(text, data.departureDate)
        }
        return text
    }

    private fun bindFlight(
        views: RemoteViews,
        ids: RemoteViewIDs,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val healthyStatus = requireHealthyStatus(data)
        val tripStatus = requireTripStatus(data)
        // A canceled flight (11002) shows the health status in place of the trip status.
        val status = getDisplayStatus(data)
        val isDelayed = healthyStatus == 11001 && tripStatus != 10900
        val isCanceled = healthyStatus == 11002

        setTravelIcon(views, ids, data, provider)
        setFocusNotificationViewHeight(views, ids, provider, true, false)

        // status
        val statusStr = statusText(status, data, provider)
        setViewVisibility(views, "tv_status", if (statusStr.isNullOrEmpty()) View.GONE else View.VISIBLE, ids)
        setTextViewText(views, "tv_status", statusStr, ids)
        setTextViewColor(
            views, "tv_status",
            provider.provideFocusNotificationStatusColor(isDarkRemoteView(), true, isSpecialStatus(data)), ids
        )
        setViewVisibility(views, "tv_status_divider", View.GONE, ids)
        setViewVisibility(views, "tv_status_sec", View.GONE, ids)

        // times, stations, number
        updateTimeViews(views, ids, data, healthyStatus == 11001)
        setTextViewText(views, "tv_dept_station", data.departureStation, ids)
        setTextViewText(views, "tv_arrival_station", data.arrivalStation, ids)
        setTextViewText(views, "tv_travel_no", data.travelNo ?: "", ids)

        // info columns: hidden for a canceled flight, for 10000, and for an unknown status that
        // is not delayed; an unknown delayed status uses the 11001 info names.
        if (status == 11002 || status == 10000 || (status == -1 && healthyStatus != 11001)) {
            setViewVisibility(views, "iv_divider", View.GONE, ids)
            setViewVisibility(views, "layout_status_info", View.GONE, ids)
        } else {
            val (first, second) = getInfoName(if (status == -1) 11001 else status)
            val title1 = provider.provideTravelInfoTitle(first) ?: ""
            val value1 = getTripInfo(first, data)
            val title2 = provider.provideTravelInfoTitle(second) ?: ""
            val value2 = getTripInfo(second, data)
            setViewVisibility(views, "iv_divider", View.VISIBLE, ids)
            setViewVisibility(views, "layout_status_info", View.VISIBLE, ids)
            setViewVisibility(views, "tv_auth", View.GONE, ids)
            setTextViewText(views, "tv_info_name", title1, ids)
            setTextViewText(views, "tv_info_value", if (value1.isNullOrEmpty()) "--" else value1, ids)
            // INVISIBLE keeps the column's space when it has no title.
            setViewVisibility(views, "layout_info", if (title1.isEmpty()) View.INVISIBLE else View.VISIBLE, ids)
            setTextViewText(views, "tv_info_name_sec", title2, ids)
            setTextViewText(views, "tv_info_value_sec", if (value2.isNullOrEmpty()) "--" else value2, ids)
            setViewVisibility(views, "layout_info_sec", if (title2.isEmpty()) View.INVISIBLE else View.VISIBLE, ids)
            setFocusNotificationViewHeight(views, ids, provider, false, false)
        }

        // action button: check-in, boarding and luggage statuses open the trip itself (0), the
        // others its service link (1); a canceled flight has none.
        val actionText = provider.provideFocusNotificationTravelActionText(status, true, true)
        val showAction = !isCanceled && !actionText.isNullOrEmpty()
        setViewVisibility(views, "tv_action", if (showAction) View.VISIBLE else View.GONE, ids)
        setTextViewText(views, "tv_action", actionText, ids)
        setTextViewContentDesc(views, "layout_right_container", actionText, ids)
        setBackground(views, "tv_action", provider.provideFocusNotificationTravelActionBackground(true), ids)
        setClickIntent(applicationContext, views, "tv_action", if (status in listOf(10300, 10800, 10900)) 0 else 1, ids, data)

        // delay: planned times struck through next to the delay text
        if (isDelayed) {
            val deptPlanTime = data.departurePlanTime
            setViewVisibility(views, "tv_dept_plan_time", if (deptPlanTime.isNullOrEmpty()) View.GONE else View.VISIBLE, ids)
            setTextViewText(views, "tv_dept_plan_time", deptPlanTime, ids)
            setStrikeThruText(views, "tv_dept_plan_time", !deptPlanTime.isNullOrEmpty(), ids)
            val arrivalPlanTime = data.arrivalTime
            setViewVisibility(views, "tv_arrival_plan_time", if (arrivalPlanTime.isNullOrEmpty()) View.GONE else View.VISIBLE, ids)
            setTextViewText(views, "tv_arrival_plan_time", arrivalPlanTime, ids)
            setStrikeThruText(views, "tv_arrival_plan_time", !arrivalPlanTime.isNullOrEmpty(), ids)
            setViewVisibility(views, "tv_status_divider_sec", if (tripStatus == -1) View.GONE else View.VISIBLE, ids)
            setViewVisibility(views, "tv_trip_delay", View.VISIBLE, ids)
            setTextViewText(views, "tv_trip_delay", provider.provideTravelNotificationStatusResource(11001), ids)
            setTextViewColor(views, "tv_trip_delay", provider.provideAodNotificationStatusColorResource(true, true), ids)
        } else {
            setViewVisibility(views, "tv_status_divider_sec", View.GONE, ids)
            setViewVisibility(views, "tv_trip_delay", View.GONE, ids)
            setViewVisibility(views, "tv_dept_plan_time", View.GONE, ids)
            setViewVisibility(views, "tv_arrival_plan_time", View.GONE, ids)
        }

        // times and stations take the canceled colour
        val textColor = provider.provideFocusNotificationTextColor(isDarkRemoteView(), isCanceled, 2)
        setTextViewColor(views, "tv_dept_time", textColor, ids)
        setTextViewColor(views, "tv_arrival_time", textColor, ids)
        setTextViewColor(views, "tv_dept_station", textColor, ids)
        setTextViewColor(views, "tv_arrival_station", textColor, ids)
    }

    private fun bindTrain(
        views: RemoteViews,
        ids: RemoteViewIDs,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val status = getDisplayStatus(data)
        val isAbnormal = isSpecialStatus(data)

        setViewVisibility(views, "iv_logo_train", View.VISIBLE, ids)
        setImageResource(views, "iv_logo_train", getLogoResource(data), ids)
        setImageResource(views, "iv_travel_type_train", provider.provideFocusNotificationTravelIcon(false), ids)
        setTextViewText(views, "tv_travel_no_train", data.travelNo ?: "", ids)
        setTextViewText(
            views, "tv_travel_date_train",
            TravelTimeUtil.formatDatePattern(provider.provideFocusNotificationTravelTitleDateText(), data.departureDate),
            ids
        )

        // status: the train's own wording first, else the provider's
        val statusStr = getTrainStatusText(status) ?: statusText(status, data, provider)
        val statusVisibility = if (statusStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        setViewVisibility(views, "tv_status_divider_train", statusVisibility, ids)
        setViewVisibility(views, "tv_status_train", statusVisibility, ids)
        setTextViewText(views, "tv_status_train", statusStr, ids)
        setTextViewColor(
            views, "tv_status_train",
            provider.provideFocusNotificationStatusColor(isDarkRemoteView(), false, isAbnormal), ids
        )

        setTextViewText(views, "tv_dept_station_train", data.departureStation, ids)
        setTextViewText(views, "tv_arrival_station_train", data.arrivalStation, ids)
        setTextViewText(views, "tv_dept_time_train", data.getDepartureTimeDisplay(false) ?: "", ids)
        setTextViewText(views, "tv_arrival_time_train", data.getArrivalTimeDisplay(false) ?: "", ids)
        val timeColor = provider.provideFocusNotificationTextColor(isDarkRemoteView(), isAbnormal, 1)
        setTextViewColor(views, "tv_dept_time_train", timeColor, ids)
        setTextViewColor(views, "tv_arrival_time_train", timeColor, ids)

        // ticket gate, "--" while unknown
        val gate = data.gate2
        setViewVisibility(views, "iv_divider_train", View.VISIBLE, ids)
        setViewVisibility(views, "layout_status_info_train", View.VISIBLE, ids)
        setTextViewText(views, "tv_cp_name_train", applicationContext.getString(R.string.pa_travel_train_gate), ids)
        setTextViewText(views, "tv_cp_value_train", if (gate.isNullOrEmpty()) "--" else gate, ids)

        // action button opens the service link of the train's status
        val actionText = provider.provideFocusNotificationTravelActionText(status, false, true)
        setViewVisibility(views, "tv_action_train", if (actionText.isNullOrEmpty()) View.GONE else View.VISIBLE, ids)
        setTextViewText(views, "tv_action_train", actionText, ids)
        setClickIntent(applicationContext, views, "tv_action_train", 1, ids, data)
    }
}
