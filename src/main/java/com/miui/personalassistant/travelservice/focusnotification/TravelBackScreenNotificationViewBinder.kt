/*
 * Fills a RemoteViews notification layout with one trip's details (number, status text, times,
 * stations, gate, seat or luggage info) for either a flight or a train. onBindNotificationView is
 * the entry point. It first stores the trip's healthy status plus the derived isDelayed and
 * isAbnormal flags in instance fields, then sets root padding and background. A CrgtTravelInfo
 * trip takes the railway layout; any other trip either fills a title plus a center block through
 * setupTwoFieldInfo and setupTravelBottom, or falls back to showDefaultStyle. The public helpers
 * read those fields, so they only render correctly after onBindNotificationView has run for the
 * same wrapper.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.miui.launcher.overlay.server.pane.DebugLogUtils
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper.TrainTipInfo
import com.miui.personalassistant.travelservice.item.TravelValueChecker
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.util.toMillis
import kotlin.math.abs

/**
 * Every view is addressed by a string name that is resolved through RemoteViewIDs by the inherited
 * set* helpers, so the names here must match ids that the RemoteViewIDs maps for this layout.
 */
abstract class TravelBackScreenNotificationViewBinder(
    context: Context,
    statusParser: TravelStatusParser,
    backupTimeProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, backupTimeProcessor, pendingIntentFactory) {
    // 航班延误状态
    private var isDelayed = false
    /**
     * Set together with isDelayed and healthyStatus on each bind. For flights it follows
     * healthyStatus 11002; for trains it follows trip status 3300.
     */
    private var isAbnormal = false
    private val TAG = "Travel" + ".TravelBackScreenNotificationViewBinder"
    /**
     * Overwritten by requireHealthyStatus on every bind. The initial 11000 only matters if a
     * helper is called before the first bind.
     */
    private var healthyStatus = 11000
    /**
     * Renders the compact bottom strip used after the center block is filled. It shows one "number
     * | departure-arrival" line and the status text, and hides the departure, arrival, arrow and
     * delay views that showDefaultStyle makes visible. Both display times follow isDelayed, so the
     * strip shows the same times as the default layout would.
     */
    fun setupTravelBottom(remoteViews: RemoteViews, remoteViewIds: RemoteViewIDs, displayWrapper: TravelDisplayWrapper, res: NotificationResourceProvider) {
        Log.i(TAG, "setupTravelBottom")
        val status = requireTripStatus(displayWrapper)
        val isFlight = displayWrapper.isFlight
        val travelNo = displayWrapper.travelNo
        val arrivalInfo = displayWrapper.getArrivalTimeDisplay(isDelayed)
        // For example, travelNo "AB12" with departure display "08:00" and arrival display "10:30"
        // yields "AB12 | 08:00-10:30". A null travelNo would be rendered as the text "null".
        val bottomInfo = "$travelNo | ${displayWrapper.getDepartureTimeDisplay(isDelayed)}-$arrivalInfo"
        setViewVisibility(
            remoteViews, "tv_status_info",
            View.VISIBLE, remoteViewIds
        )
        setImageIcon(
            remoteViews, "tv_icon",
            res.provideBackScreenNotificationIcon(isFlight, false), remoteViewIds
        )
        setTextViewText(
            remoteViews, "tv_status_number_time",
            bottomInfo, remoteViewIds
        )

        // These four views belong to the large route layout. Hiding them stops leftovers from a
        // previous showDefaultStyle rendering on the same layout.
        setViewVisibility(
            remoteViews, "dept_layout",
            View.GONE, remoteViewIds
        )
        setViewVisibility(
            remoteViews, "tv_delay_info",
            View.GONE, remoteViewIds
        )
        setViewVisibility(
            remoteViews, "arrival_layout",
            View.GONE, remoteViewIds
        )
        setViewVisibility(
            remoteViews, "iv_arrow",
            View.GONE, remoteViewIds
        )

        val statusName = res.provideTravelNotificationStatusResource(status)
        // For trip status 10000 the provided status text is used as a date pattern filled from
        // departureDate. A null or empty text is passed through unchanged rather than being
        // formatted.
        val finalStatus = if (status == 10000) {
            if (statusName.isNullOrEmpty()) {
                statusName
            } else {
                TravelTimeUtil.formatDatePattern(
                    statusName, displayWrapper.departureDate
                )
            }
        } else {
            statusName
        }
        setTextViewText(
            remoteViews, "tv_status",
            finalStatus, remoteViewIds
        )

        // When delayed, the delay label takes the text for healthyStatus, and its visibility is
        // left as the layout already has it. When not delayed, the label is hidden.
        if (isDelayed) {
            setTextViewText(
                remoteViews, "tv_status_delay",
                res.provideTravelNotificationStatusResource(healthyStatus), remoteViewIds
            )
        } else {
            setViewVisibility(
                remoteViews, "tv_status_delay",
                View.GONE, remoteViewIds
            )
        }
    }

    /**
     * Picks one of four center layouts by which of the two texts is empty. Empty means null or ""
     * via TextUtils. Every case except "both empty" ends in setupTravelBottom. The "both empty"
     * case switches to showDefaultStyle instead.
     */
    fun setupTwoFieldInfo(remoteViews: RemoteViews, remoteViewIds: RemoteViewIDs, displayWrapper: TravelDisplayWrapper, res: NotificationResourceProvider, firstInfo: String?, secondInfo: String?) {
        Log.i(TAG, "setupTwoFieldInfo")
        // A delayed trip shows the status name and icon for healthyStatus instead of the trip
        // status.
        val status = if (isDelayed) healthyStatus else requireTripStatus(displayWrapper)
        when {
            // Both present: firstInfo becomes the main number, and secondInfo is appended after
            // the status name, e.g. status name "N" and secondInfo "B5" give "N B5".
            !TextUtils.isEmpty(firstInfo) && !TextUtils.isEmpty(secondInfo) -> {
                val displayInfo = "${res.provideStatusBarNotificationBackScreenStatusName(status, false, false)} $secondInfo"
                setTextViewText(
                    remoteViews, "iv_travel_number",
                    firstInfo, remoteViewIds
                )
                setTextViewText(
                    remoteViews, "iv_travel_status_number",
                    displayInfo, remoteViewIds
                )
                // Only this branch passes an explicit tint, the text color with index 4, to the
                // status icon.
                setImageIcon(
                    remoteViews, "iv_travel_status_icon",
                    res.provideBackScreenNotificationTitleIcon(status, displayWrapper.isFlight, false, false), remoteViewIds, res.provideBackScreenNotificationTextColor(4)
                )
                setupTravelBottom(remoteViews, remoteViewIds, displayWrapper, res)
            }

            // Only firstInfo is present: the status line and icon keep whatever they held before.
            !TextUtils.isEmpty(firstInfo) && TextUtils.isEmpty(secondInfo)-> {
                setTextViewText(
                    remoteViews, "iv_travel_number",
                    firstInfo, remoteViewIds
                )
                setupTravelBottom(remoteViews, remoteViewIds, displayWrapper, res)
            }

            // With neither value there is nothing for the center block, so the full route layout
            // is drawn instead.
            TextUtils.isEmpty(firstInfo) && TextUtils.isEmpty(secondInfo) -> {
                showDefaultStyle(remoteViews, remoteViewIds, displayWrapper, res)
            }

            else -> {
                // Remaining case, firstInfo empty but secondInfo present: the title row is
                // rewritten with a non-large icon and status name, and secondInfo takes the main
                // number slot.
                setImageIcon(
                    remoteViews, "iv_logo",
                    res.provideBackScreenNotificationTitleIcon(status, displayWrapper.isFlight, false, false), remoteViewIds
                )
                setTextViewText(
                    remoteViews, "iv_travel_title_status",
                    res.provideStatusBarNotificationBackScreenStatusName(status, false, false), remoteViewIds
                )
                setTextViewText(
                    remoteViews, "iv_travel_number",
                    secondInfo, remoteViewIds
                )
                setupTravelBottom(remoteViews, remoteViewIds, displayWrapper, res)
            }
        }

    }

    /**
     * Draws the full route layout: the trip number with status, the departure and arrival times
     * and stations, a type icon and an arrow. If delayed, it adds the original times struck
     * through. It hides the title and center views that the title path shows, so it can follow a
     * partly filled title path on the same RemoteViews.
     */
    fun showDefaultStyle(remoteViews: RemoteViews, remoteViewIds: RemoteViewIDs, displayWrapper: TravelDisplayWrapper, res: NotificationResourceProvider) {
        Log.d(TAG, "showDefaultStyle")
        var status = requireTripStatus(displayWrapper)
        val isFlight = displayWrapper.isFlight
        val travelIcon = res.provideBackScreenNotificationTravelIcon(isFlight)
        // For an abnormal trip the status text comes from healthyStatus rather than the trip
        // status.
        if (isAbnormal) {
            status = healthyStatus
        }
        var flightText: String
        val flightNo = displayWrapper.travelNo
        // A null travelNo yields an empty title. Otherwise the title is the number plus an
        // optional status suffix. For status 10000 that suffix is a string resource formatted with
        // departureDate; for any other status it is the provided status text, with null treated as
        // empty.
        flightText = if (flightNo != null) {
            val departureDate = displayWrapper.departureDate
            val statusName = if (status == 10000) {
                val statusFormat = applicationContext.getString(
                    R.string.pa_travel_back_screen_title_info
                )
                TravelTimeUtil.formatDatePattern(
                    statusFormat, departureDate
                )
            } else {
                res.provideTravelNotificationStatusResource(status) ?: ""
            }
            // The separator is added only when there is status text, e.g. "AB12" with "S" gives
            // "AB12 | S", but "AB12" alone stays "AB12".
            val suffix = if (TextUtils.isEmpty(statusName)) "" else (" | $statusName")
            "$flightNo$suffix"
        } else {
            ""
        }

        val planTime = displayWrapper.getDepartureTimeDisplay(isDelayed)
        val arrivalTime = displayWrapper.getArrivalTimeDisplay(isDelayed)

        val planAirPort = displayWrapper.departureStation
        val arrivalAirPort = displayWrapper.arrivalStation
        // This switches from the title layout to the plain number line. The center number, status
        // icon and status text are hidden, and the spacer is shown in their place.
        setViewVisibility(remoteViews, "iv_logo", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "iv_travel_title_status", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "tv_travel_no", View.VISIBLE, remoteViewIds)
        setTextViewText(remoteViews, "tv_travel_no", flightText, remoteViewIds)

        setViewVisibility(remoteViews, "iv_travel_number", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "iv_travel_status_icon", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "iv_travel_status_number", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "tv_flight_icon_spacer", View.VISIBLE, remoteViewIds)
        // The spacer height depends on isDelayed, which leaves room for the extra delay row shown
        // below.
        setViewHeight(remoteViews, remoteViewIds, "tv_flight_icon_spacer", res.provideBackScreenNotificationIconSpacerHeight(isDelayed))

        setViewVisibility(remoteViews, "iv_travel_type", View.VISIBLE, remoteViewIds)
        setImageIcon(remoteViews, "iv_travel_type", travelIcon, remoteViewIds)
        setViewVisibility(remoteViews, "tv_status_info", View.GONE, remoteViewIds)
        setViewVisibility(remoteViews, "dept_layout", View.VISIBLE, remoteViewIds)
        setViewVisibility(remoteViews, "arrival_layout", View.VISIBLE, remoteViewIds)
        setTextViewText(
            remoteViews, "tv_dept_plan_time",
            planTime, remoteViewIds
        )
        setTextViewText(
            remoteViews, "tv_dept_station",
            planAirPort, remoteViewIds
        )

        setTextViewText(
            remoteViews, "tv_arrival_plan_time",
            arrivalTime, remoteViewIds
        )
        setTextViewText(
            remoteViews, "tv_arrival_station",
            arrivalAirPort, remoteViewIds
        )


        setImageIcon(
            remoteViews, "iv_arrow",
            res.provideBackScreenNotificationIcon(isFlight, true), remoteViewIds
        )
        // tv_delay_info is only made visible here. When the trip is not delayed, this method
        // leaves its visibility untouched.
        if (isDelayed) {
            setViewVisibility(
                remoteViews, "tv_delay_info",
                View.VISIBLE, remoteViewIds
            )
            val originDeptTime = displayWrapper.departurePlanTime
            val originArrivalTime = displayWrapper.arrivalTime

            // The struck-through original times are filled only when both the plan departure time
            // and the arrival time are non-empty. Otherwise the delay row shows just its label.
            if (!TextUtils.isEmpty(originDeptTime) && !TextUtils.isEmpty(originArrivalTime)) {
                setTextViewText(
                    remoteViews, "tv_delay_dept_plan_time",
                    originDeptTime, remoteViewIds
                )
                setTextViewText(
                    remoteViews, "tv_delay_arrival_time",
                    originArrivalTime, remoteViewIds
                )

                setStrikeThruText(
                    remoteViews, "tv_delay_dept_plan_time",
                    true, remoteViewIds
                )
                setStrikeThruText(
                    remoteViews, "tv_delay_arrival_time",
                    true, remoteViewIds
                )
            }

            // The delay label text comes from healthyStatus. It is set even when the original
            // times were skipped.
            setTextViewText(
                remoteViews, "tv_delay_info_text",
                res.provideTravelNotificationStatusResource(healthyStatus), remoteViewIds
            )
        }

        // For flights with healthyStatus 11002, which is also the flight condition for isAbnormal,
        // route texts get color 1 and the trip number gets color 3. This is applied last, so it
        // overrides any earlier colors.
        if (isFlight && healthyStatus==11002) {
            val deptColor = res.provideBackScreenNotificationTextColor(1)
            val originDeptTimeColor = res.provideBackScreenNotificationTextColor(3)
            setTextViewColor(remoteViews,"tv_dept_plan_time",deptColor, remoteViewIds)
            setTextViewColor(remoteViews,"tv_dept_station",deptColor, remoteViewIds)
            setTextViewColor(remoteViews,"tv_arrival_plan_time",deptColor, remoteViewIds)
            setTextViewColor(remoteViews,"tv_arrival_station",deptColor, remoteViewIds)
            setTextViewColor(remoteViews,"tv_travel_no",originDeptTimeColor, remoteViewIds)
        }
    }

    /**
     * Shows the notification only when the config manager exists and enables it. A null manager
     * yields false.
     */
    override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        val displayWrapper = data as TravelDisplayWrapper
        return NotificationContext.umeNotificationConfigManager
            ?.isShowBackScreenNotification() ?: false
    }

    /**
     * The order matters here. healthyStatus, isDelayed and isAbnormal must be assigned before any
     * helper runs, because every helper below reads them. isDelayed requires a flight with
     * healthyStatus 11001 and a trip status other than 10900.
     */
    override fun onBindNotificationView(remoteViews: RemoteViews, remoteViewIds: RemoteViewIDs, data: TravelDisplayWrapper, res: NotificationResourceProvider) {
        val displayWrapper = data as TravelDisplayWrapper
        val status = requireTripStatus(displayWrapper)
        // requireHealthyStatus is called once per bind. Its result is stored in the field so that
        // later helper calls see the same value.
        healthyStatus = requireHealthyStatus(displayWrapper)
        // 判断是否延误
        isDelayed = displayWrapper.isFlight && healthyStatus == 11001 && status != 10900
        // 判断是否异常
        isAbnormal = (displayWrapper.isFlight && healthyStatus == 11002) || (displayWrapper.isTrain && status==3300)
        Log.i(TAG, "onBindNotificationView -> healthyStatus = $healthyStatus, tripStatus = $status")
        // The root layout is padded on the left by the width the resource provider reports, so
        // content starts after that area.
        val camAreaWidth = res.provideBackScreenNotificationCamAreaWidth()
        Log.i(TAG, "cutout $camAreaWidth")
        setPaddingLeft(remoteViews, "root_layout", camAreaWidth, remoteViewIds)
        // The background follows the base class's dark or light decision for this RemoteViews.
        setBackground(
            remoteViews, "root_layout", res.provideBackScreenNotificationBackground(
                isDarkRemoteView()
            ), remoteViewIds
        )


        val travelInfo = displayWrapper.travelInfo
        // Train trips backed by CrgtTravelInfo use their own railway views and never reach
        // setupTwoFieldInfo or showDefaultStyle.
        if (travelInfo is CrgtTravelInfo) {
            // 高铁
            setViewVisibility(remoteViews, "tv_travel_no", View.GONE, remoteViewIds)
            setViewVisibility(remoteViews, "railway_train_info_layout", View.VISIBLE, remoteViewIds)
            setImageIcon(remoteViews, "iv_logo", R.drawable.pa_ic_logo_train_12306, remoteViewIds)
            // Maps statusId to a tip text and an abnormal flag. Any statusId not in this list
            // makes the !! throw a NullPointerException, so only these ids can be bound. Ids 11
            // and 13 share the same text.
            val trainTipInfo = when (travelInfo.statusId) {
                "Train_01_00" -> TrainTipInfo(R.string.pa_travel_train_ticket_purchase, false)
                "Train_02_00" -> TrainTipInfo(R.string.pa_travel_train_ticket_change, false)
                "Train_03_00" -> TrainTipInfo(R.string.pa_travel_train_ticket_waitlist, false)
                "Train_04_00" -> TrainTipInfo(R.string.pa_travel_train_refund, false)
                "Train_05_00" -> TrainTipInfo(R.string.pa_travel_train_departure_reminder, false)
                "Train_06_00" -> TrainTipInfo(R.string.pa_travel_train_delay, true)
                "Train_07_00" -> TrainTipInfo(R.string.pa_travel_train_gate_changed, true)
                "Train_10_00" -> TrainTipInfo(R.string.pa_travel_train_during_the_trip, false)
                "Train_11_00" -> TrainTipInfo(R.string.pa_travel_train_planned_arrival, false)
                "Train_12_00" -> TrainTipInfo(R.string.pa_travel_train_scheduled_departure, false)
                "Train_13_00" -> TrainTipInfo(R.string.pa_travel_train_planned_arrival, false)
                else -> null
            }!!
            setTextViewText(remoteViews, "iv_travel_title_status", applicationContext.getString(trainTipInfo.textResId), remoteViewIds)
            // Tips flagged abnormal (ids 06 and 07) use the abnormal tip color. Every other tip
            // uses the normal one.
            val textColorId =
                if (trainTipInfo.isAbnormal) R.color.pa_travel_abnormal_tip_noti_color else R.color.pa_travel_normal_tip_noti_color
            setTextViewColor(remoteViews, "iv_travel_title_status", ContextCompat.getColor(applicationContext, textColorId), remoteViewIds)
            setViewVisibility(remoteViews, "railway_number_and_time", View.VISIBLE, remoteViewIds)
            // For trip statuses 2001, 2002, 2003 and 3300 the line shows the departure date text.
            // Otherwise it shows the departure and arrival times without the delay adjustment,
            // e.g. "G1 | 08:00-12:30".
            val time =
                if (requireTripStatus(displayWrapper) == 2001 || requireTripStatus(displayWrapper) == 2002 ||
                    requireTripStatus(displayWrapper) == 2003 || requireTripStatus(displayWrapper) == 3300
                ) {
                    displayWrapper.departureDateText
                } else {
                    "${displayWrapper.getDepartureTimeDisplay(false)}-${displayWrapper.getArrivalTimeDisplay(false)}"
                }
            setTextViewText(
                remoteViews, "railway_number_and_time",
                "${displayWrapper.travelNo} | $time", remoteViewIds
            )
            setViewVisibility(remoteViews, "layout_flight_status", View.GONE, remoteViewIds)
            setViewVisibility(remoteViews, "tv_info", View.GONE, remoteViewIds)
            // This value comes from getNotifyTime(true), not requireTripStatus. For the listed
            // codes the boarding service block never shows, even with a valid gate or seat.
            val tripStatus = displayWrapper.getNotifyTime(true)
            // The boarding block is skipped for these five codes. It is also skipped when neither
            // gate2 nor seatNumber2 passes isValidValue.
            val skipStatus = (tripStatus == 2400) ||
                    (tripStatus == 3300) || (tripStatus == 2001) ||
                    (tripStatus == 2002) || (tripStatus == 2003)
            // 检票口或座位号有效时显示乘车服务信息
            if (!skipStatus && (TravelValueChecker.isValidValue(displayWrapper.gate2) ||
                        TravelValueChecker.isValidValue(displayWrapper.seatNumber2))
            ) {
                // The boarding block replaces the station and time row.
                setViewVisibility(remoteViews, "tv_type_icon_info", View.GONE, remoteViewIds)
                setViewVisibility(remoteViews, "tv_info_train", View.GONE, remoteViewIds)
                setViewVisibility(remoteViews, "railway_boarding_service", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "railway_large_title", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "railway_large_info", View.VISIBLE, remoteViewIds)
                var largeInfoTitle = applicationContext.getString(R.string.pa_travel_train_gate)
                val seatNumberTitle = applicationContext.getString(R.string.pa_travel_train_seat_number)
                val seatNumber = displayWrapper.seatNumber2
                var largeInfoText = displayWrapper.gate2
                var showSeatNumberSmallTitle = true

                // If the gate is invalid, the large slot shows the seat number under the seat
                // title and the small seat row is suppressed. For example, gate invalid and seat
                // "05A" gives the large text "05A" with no small row.
                if (!TravelValueChecker.isValidValue(largeInfoText)) {
                    Log.i(TAG, "CheckPoint is invalid, only show seat info")
                    largeInfoText = seatNumber
                    largeInfoTitle = seatNumberTitle
                    showSeatNumberSmallTitle = false
                }
                setTextViewText(remoteViews, "railway_large_title", largeInfoTitle, remoteViewIds)
                setTextViewText(remoteViews, "railway_large_info", largeInfoText, remoteViewIds)
                // The small seat row is shown only next to a valid gate and only when the seat
                // itself is valid. Its title gets a trailing space to separate it from the value.
                if (showSeatNumberSmallTitle && TravelValueChecker.isValidValue(seatNumber)) {
                    setViewVisibility(remoteViews, "railway_seat_title", View.VISIBLE, remoteViewIds)
                    setViewVisibility(remoteViews, "railway_seat_info", View.VISIBLE, remoteViewIds)
                    setTextViewText(remoteViews, "railway_seat_title", "$seatNumberTitle ", remoteViewIds)
                    setTextViewText(remoteViews, "railway_seat_info", seatNumber.toString(), remoteViewIds)
                } else {
                    setViewVisibility(remoteViews, "railway_seat_title", View.GONE, remoteViewIds)
                    setViewVisibility(remoteViews, "railway_seat_info", View.GONE, remoteViewIds)
                }
            } else {
                // Without boarding info, the row shows departure and arrival stations and times.
                // The times are not delay-adjusted, and isAbnormal picks the arrow and text
                // colors.
                setViewVisibility(remoteViews, "tv_type_icon_info", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "tv_info_train", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "railway_boarding_service", View.GONE, remoteViewIds)
                val travelIcon = res.provideFocusNotificationTravelIcon(false)
                setImageIcon(remoteViews, "iv_travel_type", travelIcon, remoteViewIds)
                setTextViewText(remoteViews, "tv_dept_station_train", displayWrapper.departureStation, remoteViewIds)
                setTextViewText(remoteViews, "tv_arrival_station_train", displayWrapper.arrivalStation, remoteViewIds)
                // getDimension returns pixels, and dividing by density turns them back into
                // density-independent units, e.g. 42 px at density 3.0 gives 14.
                val arrivalAirportSp = applicationContext.resources.getDimension(R.dimen.pa_travel_train_back_screen_station_text_size) / applicationContext.resources.displayMetrics.density
                setTextViewSize(remoteViews, "tv_dept_station_train", arrivalAirportSp, remoteViewIds)
                setTextViewSize(remoteViews, "tv_arrival_station_train", arrivalAirportSp, remoteViewIds)
                setTextViewText(remoteViews, "tv_dept_plan_time_train", displayWrapper.getDepartureTimeDisplay(false), remoteViewIds)
                setTextViewText(remoteViews, "tvArrivalPlanTimeTrain", displayWrapper.getArrivalTimeDisplay(false), remoteViewIds)
                // A train with trip status 3300 is abnormal, so it gets the abnormal arrow and the
                // abnormal station and time colors.
                setImageIcon(remoteViews, "iv_arrow_train", if (isAbnormal) R.drawable.pa_ic_train_arrow_abnormal else R.drawable.pa_ic_white_arrow, remoteViewIds)
                val stationTextColorId =
                    if (isAbnormal) R.color.pa_travel_back_screen_train_info_text_color_abnormal else R.color.pa_travel_back_screen_train_info_station_text_color
                val stationTextColor = ContextCompat.getColor(applicationContext, stationTextColorId)
                val timeTextColorId =
                    if (isAbnormal) R.color.pa_travel_back_screen_train_info_text_color_abnormal else R.color.pa_travel_back_screen_train_info_time_text_color
                val timeTextColor = ContextCompat.getColor(applicationContext, timeTextColorId)
                setTextViewColor(remoteViews, "tv_dept_station_train", stationTextColor, remoteViewIds)
                setTextViewColor(remoteViews, "tv_arrival_station_train", stationTextColor, remoteViewIds)
                setTextViewColor(remoteViews, "tv_dept_plan_time_train", timeTextColor, remoteViewIds)
                setTextViewColor(remoteViews, "tvArrivalPlanTimeTrain", timeTextColor, remoteViewIds)
            }
        } else {
            // 其他状态
            val currentStatus = requireTripStatus(displayWrapper)
            val deptTimeOfDeparture = displayWrapper.departureDate
            val deptTime = displayWrapper.getDepartureTimeDisplay(isDelayed)
            // The departure date and the delay-adjusted departure time are joined with a space and
            // parsed by toMillis.
            val deptAirLineDate = toMillis("$deptTimeOfDeparture $deptTime", 2)
            // If parsing gives null, 0 is used. The time gap for status 10300 is then far above
            // the limit, so the title path is not taken.
            val deptTimeLong = deptAirLineDate?.time ?: 0L
            val currentTime = System.currentTimeMillis()
            Log.d(TAG, "currentTime:$currentTime deptTime:$deptTimeLong")
            // The title path requires neither delayed nor abnormal. For status 10300 the current
            // time must also be within 10,200,000 ms (170 minutes) of departure either way, e.g. 2
            // h before gives 7,200,000 and qualifies. Any other status qualifies unless it is in
            // skipStatuses.
            val isShow = !isDelayed && !isAbnormal && (if (currentStatus == 10300) abs(currentTime - deptTimeLong) < 10200000L else !skipStatuses.contains(currentStatus))
            LogUtil.logBoolean("isShow:", TAG, isShow)
            if (isShow) {
                Log.i(TAG, "setupTravelTitle")
                // isShow already requires isDelayed to be false, so here titleStatus is always the
                // trip status.
                val titleStatus = if (isDelayed) healthyStatus else requireTripStatus(displayWrapper)
                setViewVisibility(remoteViews, "iv_logo", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "iv_travel_title_status", View.VISIBLE, remoteViewIds)
                setImageIcon(
                    remoteViews, "iv_logo",
                    res.provideBackScreenNotificationTitleIcon(titleStatus, displayWrapper.isFlight, true, false), remoteViewIds
                )
                setViewVisibility(remoteViews, "tv_travel_no", View.GONE, remoteViewIds)
                setTextViewText(
                    remoteViews, "iv_travel_title_status",
                    res.provideStatusBarNotificationBackScreenStatusName(titleStatus, true, false), remoteViewIds
                )

                Log.i(TAG, "setupTravelCenterInfo")
                // For the same reason, centerStatus is also the trip status.
                val centerStatus = if (isDelayed) healthyStatus else requireTripStatus(displayWrapper)
                setViewVisibility(remoteViews, "iv_travel_type", View.GONE, remoteViewIds)
                setViewVisibility(remoteViews, "iv_travel_number", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "iv_travel_status_icon", View.VISIBLE, remoteViewIds)
                setViewVisibility(remoteViews, "iv_travel_status_number", View.VISIBLE, remoteViewIds)
                val checkInCounter = displayWrapper.checkInTable
                val boardingGate = displayWrapper.boardGate
                val seatNumber = displayWrapper.seatNumber2
                var carousel = displayWrapper.luggageId
                // "--" counts as no carousel, so a placeholder never takes the main number slot.
                if (carousel == null || carousel == "--") {
                    carousel = null
                }
                val isGateEmpty = boardingGate.isNullOrEmpty()
                val isSeatEmpty = seatNumber.isNullOrEmpty()
                val isCarouselEmpty = carousel.isNullOrEmpty()
                // The log ends with isCarouselEmpty, which is passed separately after the
                // "carousel:" prefix.
                DebugLogUtils.appendBooleanAndLog(
                    StringBuilder("boardingGate:").append(isGateEmpty).append("seatNumber:").append(isSeatEmpty).append("carousel:"),
                    TAG, isCarouselEmpty
                )
                // The two texts are chosen by trip status: check-in counter and gate for 10300,
                // 10500 and 11001, and gate and seat for 10600 and 10700. Any other status shows
                // the carousel if present; otherwise it falls back to the default layout.
                when (centerStatus) {
                    10300, 10500, 11001 -> setupTwoFieldInfo(remoteViews, remoteViewIds, displayWrapper, res, checkInCounter, boardingGate)
                    10600, 10700 -> setupTwoFieldInfo(remoteViews, remoteViewIds, displayWrapper, res, boardingGate, seatNumber)
                    else -> if (!carousel.isNullOrEmpty()) {
                        setTextViewText(remoteViews, "iv_travel_number", carousel, remoteViewIds)
                        setupTravelBottom(remoteViews, remoteViewIds, displayWrapper, res)
                    } else {
                        showDefaultStyle(remoteViews, remoteViewIds, displayWrapper, res)
                    }
                }
            } else {
                // When the title path is rejected, the full route layout is drawn instead.
                showDefaultStyle(remoteViews, remoteViewIds, displayWrapper, res)
            }
        }
    }

    /**
     * skipStatuses is only consulted for trip statuses other than 10300, and it holds seven codes,
     * including -1. contains compares boxed Int values by equality.
     */
    companion object {
        /** 这些状态下不显示title。  */
        private val skipStatuses: ArrayList<Int?> = object : ArrayList<Int?>() {
            init {
                add(10000)
                add(11002)
                add(2001)
                add(2002)
                add(2003)
                add(2400)
                add(-1)
            }
        }
    }
}
