/*
 * Fills the compact travel focus notification. The builder gets the base setup plus a content
 * intent, and the remote view gets the travel number, status, times, icon and an info row. The
 * status codes come from the base helpers getDisplayStatus, requireTripStatus and
 * requireHealthyStatus, which are queried repeatedly on the same wrapper. Flights show two titled
 * info fields and an optional tv_trip_delay label, while other trips show gate and seat. Colours
 * depend on isDarkRemoteView from the subclass.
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

abstract class TinyNotificationViewBinderBase(
    context: Context,
    statusParser: TravelStatusParser,
    backupTimeProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, backupTimeProcessor, pendingIntentFactory) {

    val logTag = "Travel.TravelTinyNotificationViewBinder"

    final override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        data as TravelDisplayWrapper
        return true
    }

    final override fun onBindNotificationBuilder(data: TravelDisplayWrapper, builder: Notification.Builder) {
        val wrapper = data as TravelDisplayWrapper
        super.onBindNotificationBuilder(wrapper, builder)
        builder.setContentIntent(createPendingIntent(applicationContext, 0, wrapper))
    }

    final override fun onBindNotificationView(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val wrapper = data as TravelDisplayWrapper
        val status = getDisplayStatus(wrapper)

        // The height flag is false only for display status 10000 or 11002; any other status passes
        // true.
        setTinyNotificationViewHeight(views, ds, provider, status != 10000 && status != 11002)

        val special = isSpecialStatus(wrapper)
        val displayStatus = getDisplayStatus(wrapper)
        var statusText = provider.provideTravelNotificationStatusResource(displayStatus)
        // For status 10000 the provider text is used as a date pattern filled with departureDate,
        // and the !! throws if the provider returned null for that status.
        if (displayStatus == 10000) {
            statusText = TravelTimeUtil.formatDatePattern(
                statusText!!, wrapper.departureDate
            )
        }

        val travelNo = wrapper.travelNo ?: ""

        Log.i(
            logTag,
            "setupTitleForTrain status = $displayStatus, statusText = $statusText, travelNo = $travelNo"
        )

        // The travel number always takes the non-special colour, while the status text takes the
        // colour for isSpecialStatus, so only the status changes colour in a special state.
        val originTextColor = provider.provideFocusNotificationStatusColor(
            isDarkRemoteView(), wrapper.isFlight, false
        )
        val testTextColor = provider.provideFocusNotificationStatusColor(
            isDarkRemoteView(), wrapper.isFlight, special
        )

        setViewVisibility(views, "iv_logo", if (wrapper.isTrain) View.VISIBLE else View.GONE, ds)
        setTextViewText(views, "tv_travel_no", travelNo, ds)
        setTextViewColor(views, "tv_travel_no", originTextColor, ds)

        // The divider and the status text hide together when the text is null or empty, so no lone
        // divider is left.
        val statusVisibility = if (!statusText.isNullOrEmpty()) View.VISIBLE else View.GONE
        setViewVisibility(views, "tv_status_divider", statusVisibility, ds)
        setViewVisibility(views, "tv_status", statusVisibility, ds)
        setTextViewText(views, "tv_status", statusText, ds)
        setTextViewColor(views, "tv_status", testTextColor, ds)

        val healthyFun = requireHealthyStatus(wrapper)
        updateTimeViews(views, ds, wrapper, healthyFun == 11001)
        setTravelIcon(views, ds, wrapper, provider)

        if (wrapper.isFlight) {
            // The healthy status replaces the trip status when it is 11002, so 11002 from either
            // source, or trip status 10000, hides the info row.
            var displayFun = requireTripStatus(wrapper)
            val healthyFun2 = requireHealthyStatus(wrapper)
            if (healthyFun2 == 11002) {
                displayFun = healthyFun2
            }

            if (displayFun == 10000 || displayFun == 11002) {
                setViewVisibility(views, "iv_divider", View.GONE, ds)
                setViewVisibility(views, "layout_status_info", View.GONE, ds)
            } else {
                // With trip status -1 the row is filled only when the healthy status is 11001,
                // which then stands in for it; otherwise these views are not touched here.
                if (displayFun != -1 || healthyFun2 == 11001) {
                    if (displayFun == -1) {
                        displayFun = 11001
                    }
                    // getInfoName yields two info keys. Each key gives a provider title and a
                    // getTripInfo value joined by a space, with "--" for a null or empty value,
                    // e.g. title "Gate" with an empty value gives "Gate --".
                    val (first, second) = getInfoName(displayFun)
                    val infoTitle = provider.provideTravelInfoTitle(first) ?: ""
                    val status2 = getTripInfo(first, wrapper)
                    val infoContent = "$infoTitle ${if (status2.isNullOrEmpty()) "--" else status2}"
                    // An empty title makes the field INVISIBLE rather than GONE, so it keeps its
                    // space in the layout.
                    val tvInfoVisibility = if (infoTitle.isEmpty()) View.INVISIBLE else View.VISIBLE

                    val infoSecTitle = provider.provideTravelInfoTitle(second) ?: ""
                    val status3 = getTripInfo(second, wrapper)
                    val infoSecContent = "$infoSecTitle ${if (status3.isNullOrEmpty()) "--" else status3}"
                    val tvInfoSecVisibility = if (infoSecTitle.isEmpty()) View.INVISIBLE else View.VISIBLE

                    setViewVisibility(views, "iv_divider", View.VISIBLE, ds)
                    setViewVisibility(views, "layout_status_info", View.VISIBLE, ds)
                    setViewVisibility(views, "tv_info", tvInfoVisibility, ds)
                    setTextViewText(views, "tv_info", infoContent, ds)
                    setViewVisibility(views, "tv_info_sec", tvInfoSecVisibility, ds)
                    setTextViewText(views, "tv_info_sec", infoSecContent, ds)
                }
            }
        } else {
            // Non-flight trips fill the same two fields with gate2 and seatNumber2, or "--" when
            // null or empty, without changing their visibility.
            val gate = wrapper.gate2?.takeIf { it.isNotEmpty() } ?: "--"
            setTextViewText(views, "tv_info", gate, ds)
            val seatNumber = wrapper.seatNumber2?.takeIf { it.isNotEmpty() } ?: "--"
            setTextViewText(views, "tv_info_sec", seatNumber, ds)
        }

        // Shown only for flights whose healthy status is 11001 and trip status is not 10900; its
        // colour comes from the AOD colour resource, not the focus one.
        if (wrapper.isFlight && requireHealthyStatus(wrapper) == 11001 && requireTripStatus(wrapper) != 10900) {
            val textTripDelay = provider.provideTravelNotificationStatusResource(11001)
            val delayColor = provider.provideAodNotificationStatusColorResource(wrapper.isFlight, true)
            setViewVisibility(views, "tv_status_divider_sec", View.VISIBLE, ds)
            setViewVisibility(views, "tv_trip_delay", View.VISIBLE, ds)
            setTextViewText(views, "tv_trip_delay", textTripDelay, ds)
            setTextViewColor(views, "tv_trip_delay", delayColor, ds)
        } else {
            setViewVisibility(views, "tv_status_divider_sec", View.GONE, ds)
            setViewVisibility(views, "tv_trip_delay", View.GONE, ds)
        }

        // Both time views share one colour; non-flights always take the false case.
        val isFlightAndHFIsOk = wrapper.isFlight && requireHealthyStatus(wrapper) == 11002
        val deptTimeTextColor = provider.provideFocusNotificationTextColor(
            isDarkRemoteView(), isFlightAndHFIsOk, 1
        )
        setTextViewColor(views, "tv_dept_time", deptTimeTextColor, ds)
        setTextViewColor(views, "tv_arrival_time", deptTimeTextColor, ds)
    }
}
