/*
 * Fills a flight focus notification's RemoteViews from a UmeDisplayWrapper, addressing each child
 * view by a string name that the base-class setters resolve through RemoteViewIDs.
 * onBindNotificationView is the only entry point. It shows the root layout and sets the icon, root
 * click and default height. It then writes status, times, stations, travel number, info pair and
 * action button. Finally, the delay pass, the cancel pass and the text-size pass overwrite parts
 * of what was already written. Most decisions rest on two codes from requireTripStatus and
 * requireHealthyStatus, and a healthy code of 11002 takes precedence over the trip code.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.util.getFormattedDepartureDate
import java.time.LocalDate
import java.util.Locale

/**
 * Holds the binding logic shared by its subclasses; UmeFullAodNotificationViewBuilder only
 * overrides isDarkRemoteView and requireViewKey.
 */
abstract class UmeFocusNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(
    applicationContext, statusParser, configProcessor, pendingIntentFactory
) {

    private val TAG = "Travel.UmeFocusNotificationViewBinder"

    /**
     * Recolors the two times, the two stations and tv_status, but only when the healthy code is
     * 11002; for every other code it changes nothing.
     */
    private fun checkCanceledTrip(
        views: RemoteViews, ids: RemoteViewIDs,
        wrapper: UmeDisplayWrapper, provider: NotificationResourceProvider
    ) {
        val isHealthCanceled = requireHealthyStatus(wrapper) == 11002
        if (!isHealthCanceled) {
            return
        }
        // The text color depends on isDarkRemoteView(), so each subclass gets its own palette for
        // the same canceled state.
        val textColor = provider.provideFocusNotificationTextColor(
            isDarkRemoteView(), isHealthCanceled, 2
        )
        setTextViewColor(views, "tv_dept_time", textColor, ids)
        setTextViewColor(views, "tv_arrival_time", textColor, ids)
        setTextViewColor(views, "tv_dept_station", textColor, ids)
        setTextViewColor(views, "tv_arrival_station", textColor, ids)

        val isActualTime = requireHealthyStatus(wrapper) != 11000
        setTextViewColor(
            views, "tv_status", provider.provideAodNotificationStatusColorResource(
                wrapper.travelType == 1, isActualTime
            ), ids
        )
    }

    /**
     * Runs after setupTimes and the status setup, so its visibility changes win over theirs. Delay
     * extras appear only when the healthy code is 11001 and the trip code is not 10900.
     */
    private fun checkDelayTrip(
        views: RemoteViews,
        ids: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // Any other combination, for example healthy 11001 with trip 10900, hides the divider, the
        // delay label and both planned times.
        if (requireHealthyStatus(wrapper) != 11001 || requireTripStatus(wrapper) == 10900) {
            setViewVisibility(views, "tv_status_divider_sec", View.GONE, ids)
            setViewVisibility(views, "tv_trip_delay", View.GONE, ids)
            setViewVisibility(views, "tv_dept_plan_time", View.GONE, ids)
            setViewVisibility(views, "tv_arrival_plan_time", View.GONE, ids)
            return
        }

        // check dept plan time
        val deptPlanTime = wrapper.departurePlanTime
        // A missing or empty planned time hides its view and also turns strike-through off; a
        // present one is shown struck through next to the actual time.
        if (deptPlanTime.isNullOrEmpty()) {
            setViewVisibility(views, "tv_dept_plan_time", View.GONE, ids)
            setStrikeThruText(views, "tv_dept_plan_time", false, ids)
        } else {
            setViewVisibility(views, "tv_dept_plan_time", View.VISIBLE, ids)
            setTextViewText(views, "tv_dept_plan_time", deptPlanTime, ids)
            setStrikeThruText(views, "tv_dept_plan_time", true, ids)
        }

        // check arrival plan time
        val arrivalPlanTime = wrapper.arrivalPlanTime
        if (arrivalPlanTime.isNullOrEmpty()) {
            setViewVisibility(views, "tv_arrival_plan_time", View.GONE, ids)
            setStrikeThruText(views, "tv_arrival_plan_time", false, ids)
        } else {
            setViewVisibility(views, "tv_arrival_plan_time", View.VISIBLE, ids)
            setTextViewText(views, "tv_arrival_plan_time", arrivalPlanTime, ids)
            setStrikeThruText(views, "tv_arrival_plan_time", true, ids)
        }

        val isArrivalMode = wrapper.travelType == 1

        // set delay visibility
        val statusStr = provider.provideTravelNotificationStatusResource(
            requireHealthyStatus(wrapper)
        )
        val delayColor = provider.provideAodNotificationStatusColorResource(isArrivalMode, true)
        setViewVisibility(views, "tv_trip_delay", View.VISIBLE, ids)
        setTextViewText(views, "tv_trip_delay", statusStr, ids)
        setTextViewColor(views, "tv_trip_delay", delayColor, ids)

        // A trip code of -1 leaves no primary status to separate from the delay label, so the
        // second divider is hidden.
        if (requireTripStatus(wrapper) == -1) {
            setViewVisibility(views, "tv_status_divider_sec", View.GONE, ids)
        } else {
            setViewVisibility(views, "tv_status_divider_sec", View.VISIBLE, ids)
        }

        setViewVisibility(views, "tv_trip_delay", View.VISIBLE, ids)
        setTextViewText(views, "tv_trip_delay", statusStr, ids)
        setTextViewColor(views, "tv_trip_delay", delayColor, ids)
    }

    /**
     * Runs last in onBindNotificationView, so these sizes override any size set earlier for the
     * same views.
     */
    private fun setupBoTextSizeForFlight(
        views: RemoteViews, ids: RemoteViewIDs,
        provider: NotificationResourceProvider
    ) {
        // The language check compares only the language code of the default locale, so every
        // region of "bo" takes the same path.
        val isBoMode = Locale.getDefault().language == "bo"
        val statusTextSize = provider.provideFocusNotificationTravelBoTextSize(isBoMode, true, 5)
        val infoNameTextSize = provider.provideFocusNotificationTravelBoTextSize(isBoMode, true, 3)
        val actionTextSize = provider.provideFocusNotificationTravelBoTextSize(isBoMode, true, 6)

        setTextViewSize(views, "tv_status", statusTextSize, ids)
        setTextViewSize(views, "tv_status_sec", statusTextSize, ids)
        setTextViewSize(views, "tv_trip_delay", statusTextSize, ids)

        setTextViewSize(views, "tv_info_name", infoNameTextSize, ids)
        setTextViewSize(views, "tv_info_name_sec", infoNameTextSize, ids)

        setTextViewSize(views, "tv_action", actionTextSize, ids)
    }

    private fun setupStations(
        views: RemoteViews, ids: RemoteViewIDs, wrapper: UmeDisplayWrapper
    ) {
        setTextViewText(views, "tv_dept_station", wrapper.departureStation, ids)
        setTextViewText(views, "tv_arrival_station", wrapper.arrivalStation, ids)
    }

    /**
     * tv_status normally shows the trip code's string. When the healthy code is 11002, that code
     * replaces the trip code for both the string and the color.
     */
    private fun setupStatusForFocus(
        views: RemoteViews, ids: RemoteViewIDs,
        wrapper: UmeDisplayWrapper, provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(wrapper)
        val healthyStatus = requireHealthyStatus(wrapper)

        val isCanceled = healthyStatus == 11002
        val primaryColor = provider.provideAodNotificationStatusColorResource(true, isCanceled)
        setTextViewColor(views, "tv_status", primaryColor, ids)

        val status = if (isCanceled) healthyStatus else tripStatus
        val statusStr = provider.provideTravelNotificationStatusResource(status)
        // Whether the resolved string is empty decides tv_status visibility here. In the
        // future-date branch below, it decides the divider and secondary label instead.
        val visibility = if (statusStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        setViewVisibility(views, "tv_status", visibility, ids)

        // check whether departure date exceeds current date
        val departureDate = wrapper.departureDate
        // Only a departure date strictly after today takes this branch. Today, or a null date,
        // shows the status directly.
        if (departureDate != null && departureDate.compareTo(LocalDate.now()) > 0) {
            // show status from actual date format
            val dateStr = provider.provideTravelNotificationStatusResource(10000, false)
            // The date template is fetched under code 10000 and combined with the departure date,
            // so tv_status is always visible in this branch. For example, with a departure
            // tomorrow and an empty status string, the date shows while the divider and
            // tv_status_sec stay hidden.
            val actualDateStatusStr = getFormattedDepartureDate(dateStr!!, departureDate)
            setTextViewText(views, "tv_status", actualDateStatusStr, ids)
            setViewVisibility(views, "tv_status", View.VISIBLE, ids)
            setViewVisibility(views, "tv_status_divider", visibility, ids)
            setTextViewText(views, "tv_status_sec", statusStr, ids)
            setViewVisibility(views, "tv_status_sec", visibility, ids)
            setTextViewColor(
                views, "tv_status_sec", provider.provideAodNotificationStatusColorResource(true, false), ids
            )
        } else {
            // show status directly
            setTextViewText(views, "tv_status", statusStr, ids)
            setViewVisibility(views, "tv_status_divider", View.GONE, ids)
            setViewVisibility(views, "tv_status_sec", View.GONE, ids)
        }
    }

    /**
     * Sets up the action button: its text, background and click target, plus the content
     * description of layout_right_container.
     */
    private fun setupTravelAction(
        views: RemoteViews, ids: RemoteViewIDs,
        wrapper: UmeDisplayWrapper, provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(wrapper)
        val healthyStatus = requireHealthyStatus(wrapper)

        // Uses the same precedence as the other setups: a healthy code of 11002 overrides the trip
        // code.
        var travelStatus = tripStatus
        if (healthyStatus == 11002) {
            travelStatus = healthyStatus
        }

        val btnText =
            provider.provideFocusNotificationTravelActionText(travelStatus, true, true)
        val bgResId = provider.provideFocusNotificationTravelActionBackground(true)
        // The button is hidden for 11002 or when there is no text. Text, description and
        // background are still written, so they are in place if a later bind shows it.
        val visibility =
            if (travelStatus == 11002 || btnText.isNullOrEmpty()) View.GONE else View.VISIBLE

        setViewVisibility(views, "tv_action", visibility, ids)
        setTextViewText(views, "tv_action", btnText, ids)
        setTextViewContentDesc(views, "layout_right_container", btnText, ids)
        setBackground(views, "tv_action", bgResId, ids)

        // set click intent
        if (travelStatus in listOf(10300, 10800, 10900)) {
            setClickIntent(
                applicationContext, views, "tv_action", 0, ids, wrapper
            )
        } else {
            setClickIntent(
                applicationContext, views, "tv_action", 1, ids, wrapper
            )
        }
    }

    /**
     * Fills the two-column info area from getInfoName's key pair and adjusts the notification
     * height. Its early returns leave parts of the layout as set by earlier calls.
     */
    private fun setupTravelInfo(
        views: RemoteViews, ids: RemoteViewIDs, wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(wrapper)
        val healthyStatus = requireHealthyStatus(wrapper)
        var travelStatus = tripStatus
        if (healthyStatus == 11002) {
            travelStatus = healthyStatus
        }

        // canceled trip: hide the info area
        if (travelStatus == 11002) {
            setViewVisibility(views, "iv_divider", View.GONE, ids)
            setViewVisibility(views, "layout_status_info", View.GONE, ids)
            setFocusNotificationViewHeight(views, ids, provider, true, false)
            return
        }

        // check whether showing information when unknown status and not delayed
        if (travelStatus == -1 && healthyStatus != 11001) {
            return
        }

        // Reaching this line with -1 means the healthy code is 11001, so the info keys for 11001
        // are used.
        travelStatus = if (travelStatus == -1) 11001 else travelStatus
        val infoNames = getInfoName(travelStatus)
        val infoKey1 = infoNames.first
        val infoKey2 = infoNames.second

        val infoTitle1 = provider.provideTravelInfoTitle(infoKey1) ?: ""
        val infoValue1 = getInfoValue(infoKey1, wrapper)
        // A missing value shows "--" so the column never appears empty. A missing title resolves
        // to "" and makes the column INVISIBLE below.
        val value1 = if (infoValue1.isNullOrEmpty()) "--" else infoValue1
        val infoTitle2 = provider.provideTravelInfoTitle(infoKey2) ?: ""
        val infoValue2 = getInfoValue(infoKey2, wrapper)
        val value2 = if (infoValue2.isNullOrEmpty()) "--" else infoValue2

        setViewVisibility(views, "iv_divider", View.VISIBLE, ids)
        setViewVisibility(views, "layout_status_info", View.VISIBLE, ids)
        setViewVisibility(views, "tv_auth", View.GONE, ids)
        setTextViewText(views, "tv_info_name", infoTitle1, ids)
        setTextViewText(views, "tv_info_value", value1, ids)
        // INVISIBLE rather than GONE keeps the empty column's space, so the second column does not
        // shift into the first column's place.
        val visibility1 = if (!infoTitle1.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        setViewVisibility(views, "layout_info", visibility1, ids)
        setTextViewText(views, "tv_info_name_sec", infoTitle2, ids)
        setTextViewText(views, "tv_info_value_sec", value2, ids)
        val visibility2 = if (!infoTitle2.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        setViewVisibility(views, "layout_info_sec", visibility2, ids)
        // Switches the height to the variant with the info area shown; this overrides the call
        // made in onBindNotificationView.
        setFocusNotificationViewHeight(views, ids, provider, false, false)
    }

    private fun setupTravelNo(
        views: RemoteViews, ids: RemoteViewIDs, wrapper: UmeDisplayWrapper
    ) {
        val text = wrapper.travelNoWithoutCompany
        // A null number is written as an empty string, so a stale number is not left in the view.
        setTextViewText(views, "tv_travel_no", text ?: "", ids)
    }

    /**
     * Without a config manager the view is always shown. Otherwise the manager decides from the
     * constant 3 and the trip code alone.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        val umeNotificationConfigManager =
            NotificationContext.umeNotificationConfigManager ?: return true
        return umeNotificationConfigManager.isShowFocusNotification(
            3, requireTripStatus(data)
        )
    }

    /**
     * The order matters: later calls overwrite earlier ones on shared views such as tv_status,
     * tv_trip_delay, the height and the text sizes.
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews, remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper, provider: NotificationResourceProvider
    ) {
        val healthyStatus = requireHealthyStatus(wrapper)
        val tripStatus = requireTripStatus(wrapper)
        Log.i(
            TAG, "onBindNotificationView -> healthyStatus = $healthyStatus, tripStatus = $tripStatus"
        )
        setViewVisibility(remoteViews, "root_layout_flight", View.VISIBLE, remoteViewIDs)
        setTravelIcon(remoteViews, remoteViewIDs, wrapper, provider)
        setupNotificationRootClick(remoteViews, remoteViewIDs, wrapper)
        // This height is only a default. setupTravelInfo may replace it, and when it returns early
        // this height is the one that stays.
        setFocusNotificationViewHeight(remoteViews, remoteViewIDs, provider, true, false)
        setupStatusForFocus(remoteViews, remoteViewIDs, wrapper, provider)
        setTravelIcon(remoteViews, remoteViewIDs, wrapper, provider)
        // The flag passed here is true only for a healthy code of 11001, matching the condition
        // checkDelayTrip uses.
        setupTimes(remoteViews, remoteViewIDs, wrapper, healthyStatus == 11001)
        setupStations(remoteViews, remoteViewIDs, wrapper)
        setupTravelNo(remoteViews, remoteViewIDs, wrapper)
        setupTravelInfo(remoteViews, remoteViewIDs, wrapper, provider)
        setupTravelAction(remoteViews, remoteViewIDs, wrapper, provider)
        // The delay and cancel passes must follow the base setup because they hide views and
        // recolor text written before them.
        checkDelayTrip(remoteViews, remoteViewIDs, wrapper, provider)
        checkCanceledTrip(remoteViews, remoteViewIDs, wrapper, provider)
        setupBoTextSizeForFlight(remoteViews, remoteViewIDs, provider)
    }
}
