/*
 * Fills the RemoteViews of a back-screen notification for one trip from a UmeDisplayWrapper,
 * either as a card with a logo, a status and up to two detail fields, or as a default
 * departure/arrival layout. onBindNotificationView first derives healthyStatus, isDelayTrip and
 * isCancel from the wrapper, then sets the padding and background, then picks a style. Every
 * helper below reads those three fields, so they hold only for the wrapper of the latest bind.
 * isShowTitleIcon chooses between the card and the default layout, and the card helpers themselves
 * fall back to showDefaultStyle when the values they need are empty. Views are addressed by string
 * name and passed with RemoteViewIDs to the setter calls.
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
import com.norsabex.flightsdk.external.util.toMillis

import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * Description: 背屏通知
 */
abstract class UmeBackScreenNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : BaseUmeNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {
    private val TAG = "Travel.UmeBackScreenNotificationViewBinder"

    /**
     * Set on each bind: true only when healthyStatus is 11001 and tripStatus is not 10900. It
     * selects estimated times, the delay row and healthyStatus in place of tripStatus in several
     * helpers.
     */
    private var isDelayTrip : Boolean = false
    /**
     * True when healthyStatus is 11002; it forces the default style and makes showDefaultStyle
     * build the title from healthyStatus.
     */
    private var isCancel : Boolean = false

    /**
     * Holds the wrapper's health status from the latest bind; the initial 11000 applies only if a
     * helper ran before any bind.
     */
    private var healthyStatus : Int = 11000

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
    ) {
        // These fields must be assigned before setupLayout and setupShowStyle run, because the
        // helpers read them instead of taking parameters; binding another wrapper overwrites them.
        healthyStatus = wrapper.healthyStatus
        val tripStatus = wrapper.tripStatus
        isDelayTrip = (healthyStatus == 11001) && (tripStatus != 10900)
        isCancel = healthyStatus == 11002
        Log.i(TAG,"onBindNotificationView -> healthyStatus = $healthyStatus, tripStatus = $tripStatus")
        /* layout样式 */
        setupLayout(remoteViews, remoteViewIDs, provider)
        /* 顶部信息*/
        setupShowStyle(remoteViews, remoteViewIDs, wrapper, provider)
    }

    /**
     * Shown only when the config manager exists and enables back-screen notifications; a null
     * manager yields false.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return NotificationContext.umeNotificationConfigManager?.isShowBackScreenNotification() ?: false
    }

    /**
     * Returns true for the card style. A cancelled or delayed trip always gives false. Within
     * three hours (10,800,000 ms) either side of departure, only the check-in status decides, and
     * it must not be CHECK_IN_NOT_OPEN. Outside that window, tripStatus decides.
     */
    private fun isShowTitleIcon(tripStatus: Int, data: UmeDisplayWrapper) : Boolean{
        val currentTime = System.currentTimeMillis()
        // A departure string that toMillis cannot parse becomes 0, so the distance to the current
        // time far exceeds three hours and the decision falls to the tripStatus branch.
        val departureTime = toMillis("${data.departureDate} ${data.getDepartureEstTime(isDelayTrip)}", 2)?.time ?: 0
        Log.d(TAG, "currentTime:$currentTime")
        /* 航班取消 延误时 直接展示默认*/
        if(isCancel || isDelayTrip){
            return false
        }else if (abs(currentTime - departureTime) <= 3 * 60 * 60 * 1000) {
            Log.d(TAG, "currentTime in 2h~3h")
            /* 若当前时间离起飞时间小于3小时则需要展示*/
            return data.raw.getCheckInStatus(UmeFlightStatus.of(data.raw.flightStatus)) != UmeCheckInStatus.CHECK_IN_NOT_OPEN
        }

        // Example: departure 18:00 and current time 14:00 are four hours apart, so the window test
        // fails; tripStatus 10000 repeats that test and gives false, while 10100 compares
        // departure with the check-in opening time instead.
        return when (tripStatus) {
            10100, 10101, 10200 -> {
                // For these statuses the card shows only if check-in opens within three hours of
                // departure; an unparsable opening time becomes 0 and gives false.
                val checkInOpenTime = toMillis("${data.raw.ckiOpenDate} ${data.raw.ckiOpenTime}", 2)?.time ?: 0
                (departureTime - checkInOpenTime).absoluteValue <= 3 * 60 * 60 * 1000
            }
            10000 -> {
                ((departureTime - currentTime.toLong()).absoluteValue <= 3 * 60 * 60 * 1000)
            }
            10300 -> {
                data.raw.getCheckInStatus(UmeFlightStatus.of(data.raw.flightStatus)) != UmeCheckInStatus.CHECK_IN_NOT_OPEN
            }
            11002 -> {
                false
            }
            else -> {
                // Any tripStatus not listed above shows the card.
                true
            }
        }
    }

    /**
     * @param resProvider 数据源的提供
     */
    private fun setupFlightOrTrainTitle(
        tripStatus: Int,
        data: UmeDisplayWrapper,
        resProvider: NotificationResourceProvider
    ): String {
        // Returns empty when there is no travel number, and the bare number when the provider has
        // no status text; e.g. AB123 with text X gives "AB123 | X".
        val tripNumber = data.travelNo ?: return ""
        val statusString = resProvider.provideTravelNotificationStatusResource(tripStatus) ?: return tripNumber
        return "$tripNumber | $statusString"
    }

    /**
     * @param resProvider 数据源的提供
     */
    private fun setupLayout(views : RemoteViews, ids : RemoteViewIDs,resProvider: NotificationResourceProvider) {
        // Pads root_layout on the left by the width the provider reports for the camera area; the
        // background is chosen by isDarkRemoteView.
        val cutoutWidth = resProvider.provideBackScreenNotificationCamAreaWidth()
        Log.i(TAG,"cutout $cutoutWidth")
        setPaddingLeft(views, "root_layout", cutoutWidth ,ids)
        setBackground(views, "root_layout", resProvider.provideBackScreenNotificationBackground(isDarkRemoteView()) ,ids)

    }

    /**
     * 航班行程卡：
     * 航班已取消：默认展示。
     * 航班为延误：默认展示--需要展示原计划时间。
     *
     * @param resProvider 数据源的提供
     */
    private fun setupShowStyle(
        views: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        resProvider: NotificationResourceProvider
    ) {
        // The card path writes the title before the center info, and the center step may switch to
        // the default layout, which hides the title views set just before.
        val tripStatus = data.tripStatus
        /* 1时间差2-3h 2航班状态 3行程状态*/
        val isShow = isShowTitleIcon(tripStatus, data)
        Log.i(TAG, "isShow:$isShow")
        /* 显示控制 */
        if(isShow){
            /* 封面 logo和状态 */
            setupTravelTitle(views,ids, data,resProvider)
            /* 值机中 值机完成 或 登机中 显示 中间信息 */
            setupTravelCenterInfo(views,ids, data,resProvider)
        }else{
            showDefaultStyle(views, ids, data, resProvider)
        }
    }

    /**
     * 值机中 值机完成 或 登机中 显示 中间信息 三个字段
     */
    private fun setupTravelCenterInfo(views : RemoteViews,ids : RemoteViewIDs, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider){
        Log.i(TAG,"setupTravelCenterInfo")
        // When the trip is delayed, healthyStatus (11001) replaces tripStatus, so the first branch
        // below runs and shows the check-in counter and the boarding gate.
        val tripStatus = if(isDelayTrip) healthyStatus else data.tripStatus //延误时取健康状态
        setViewVisibility(views,"iv_travel_type", View.GONE,ids)
        setViewVisibility(views,"iv_travel_number",View.VISIBLE,ids)
        setViewVisibility(views,"iv_travel_status_icon",View.VISIBLE,ids)
        setViewVisibility(views,"iv_travel_status_number",View.VISIBLE,ids)
        val checkInCounter = data.checkInCounter
        val boardingGate = data.boardingGate
        val seatNumber = data.seatNumber
        // "--" 视为无转盘信息
        val carousel = data.carousel.takeIf { it != "--" }
        Log.i(TAG,"boardingGate:${boardingGate.isNullOrEmpty()}seatNumber:${seatNumber.isNullOrEmpty()}" +
                "carousel:${carousel.isNullOrEmpty()}")
        // Each branch passes a (top, bottom) pair to setupTwoFieldInfo; the order matters because
        // the top value fills iv_travel_number.
        when(tripStatus){
            10100, 10101, 10200, 10300, 11001 -> { //值机中 值机完成 登机中 提醒登机 延误：值机柜台 登机口
                setupTwoFieldInfo(views, ids, data, resProvider, checkInCounter, boardingGate)
            }
            10400, 10500, 10600, 10700 -> { //登机 安检中 起飞 登机口 座位
                setupTwoFieldInfo(views, ids, data, resProvider, boardingGate, seatNumber)
            }
            10800 -> { //返航 座位 行李转盘
                setupTwoFieldInfo(views, ids, data, resProvider, seatNumber, carousel)
            }
            else -> {
                // Unlisted statuses show only the carousel, and fall back to the default layout
                // when there is no carousel.
                if(carousel.isNullOrEmpty()) {
                    showDefaultStyle(views, ids, data, resProvider)
                }else {//显示carousel
                    setTextViewText(views, "iv_travel_number", carousel,ids)
                    setupTravelBottom(views, ids, data, resProvider)
                }
            }
        }
    }

    /**
     * With both values, top goes to iv_travel_number and the status name plus bottom go to the
     * status line with an icon. With only top, just the number is set. With only bottom, the
     * status moves into the title row and bottom becomes the number. With neither, the default
     * style is used.
     */
    private fun setupTwoFieldInfo(views : RemoteViews, ids : RemoteViewIDs, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider,
                                  topExtra: String?, bottomExtra: String?){
        Log.i(TAG,"setupTwoFieldInfo")
        val tripStatus = if(isDelayTrip) healthyStatus else data.tripStatus //延误时取健康状态
        //顶部的值
        if(!topExtra.isNullOrEmpty() && !bottomExtra.isNullOrEmpty()) {
            val stringStatus = resProvider.provideStatusBarNotificationBackScreenStatusName(tripStatus,false,true)
            setTextViewText(views,"iv_travel_number",topExtra,ids)
            setTextViewText(views,"iv_travel_status_number","$stringStatus $bottomExtra",ids)
            setImageIcon(views,"iv_travel_status_icon",resProvider.provideBackScreenNotificationTitleIcon(tripStatus,true,false,true),ids,
                resProvider.provideBackScreenNotificationTextColor(4))
        }else if(!topExtra.isNullOrEmpty() && bottomExtra.isNullOrEmpty()){
            setTextViewText(views,"iv_travel_number",topExtra,ids)
        }else if(topExtra.isNullOrEmpty() && !bottomExtra.isNullOrEmpty()){
            val stringStatus = resProvider.provideStatusBarNotificationBackScreenStatusName(tripStatus,false,true)
            // This overwrites the iv_logo icon that setupTravelTitle set earlier.
            setImageIcon(views,"iv_logo",resProvider.provideBackScreenNotificationTitleIcon(tripStatus,true,false,true),ids)
            setTextViewText(views,"iv_travel_title_status",stringStatus,ids)
            setTextViewText(views,"iv_travel_number",bottomExtra,ids)
        }else{
            showDefaultStyle(views, ids, data, resProvider)
            // Returning here stops setupTravelBottom from hiding the station rows and the arrow
            // that the default layout has just shown.
            return
        }
        setupTravelBottom(views, ids, data, resProvider)
    }
    /**
     * 封面 logo和 状态
     */
    private fun setupTravelTitle(views : RemoteViews,ids : RemoteViewIDs, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider){
        Log.i(TAG,"setupTravelTitle")
        val tripStatus = if(isDelayTrip) healthyStatus else data.tripStatus //延误时取健康状态
        /* 0-3h 封面显示 */
        setViewVisibility(views,"iv_logo",View.VISIBLE,ids)
        setViewVisibility(views,"iv_travel_title_status",View.VISIBLE,ids)
        setImageIcon(views,"iv_logo",resProvider.provideBackScreenNotificationTitleIcon(tripStatus,true,true,true),ids)
        // tv_travel_no is hidden while the card title is shown; showDefaultStyle reverses these
        // three visibilities.
        setViewVisibility(views,"tv_travel_no",View.GONE,ids)
        val stringRes = resProvider.provideStatusBarNotificationBackScreenStatusName(tripStatus,true,true)
        setTextViewText(views,"iv_travel_title_status",stringRes,ids)
    }

    /**
     * 底部 航班号 时间 状态
     */
    private fun setupTravelBottom(views : RemoteViews,ids : RemoteViewIDs,data: UmeDisplayWrapper, resProvider: NotificationResourceProvider){
        Log.i(TAG,"setupTravelBottom")
        // The status text uses tripStatus even when the trip is delayed; the delay text from
        // healthyStatus goes into tv_status_delay separately.
        val tripStatus = data.tripStatus
        val tripNo = data.travelNo
        val arrivalTime =  data.getArrivalEstTime(isDelayTrip)

        setViewVisibility(views,"tv_status_info",View.VISIBLE,ids)
        setImageIcon(views, "tv_icon",resProvider.provideBackScreenNotificationIcon(true,false),ids)
        // Example: number AB123, departure 08:10 and arrival 10:30 give "AB123 | 08:10-10:30"; a
        // null travelNo prints as "null".
        val bottom = "$tripNo | ${data.getDepartureEstTime(isDelayTrip)}-$arrivalTime" //起飞-降落 实际
        setTextViewText(views, "tv_status_number_time", bottom, ids)
        // Hides the default layout's station rows and arrow so that only the one-line summary
        // remains.
        setViewVisibility(views,"dept_layout",View.GONE,ids)
        setViewVisibility(views,"tv_delay_info",View.GONE,ids)
        setViewVisibility(views,"arrival_layout",View.GONE,ids)
        setTextViewText(views,"tv_status",resProvider.provideTravelNotificationStatusResource(tripStatus),ids)
        setViewVisibility(views,"iv_arrow",View.GONE,ids)
        if(isDelayTrip){ //延误
            setTextViewText(views,"tv_status_delay",resProvider.provideTravelNotificationStatusResource(healthyStatus),ids)
        }else{
            setViewVisibility(views,"tv_status_delay",View.GONE,ids)
        }
    }

    /**
     * Shows the plain layout: the trip number and status in tv_travel_no, the departure and
     * arrival times and stations with an arrow, and, when delayed, the struck-through planned
     * times with the delay text.
     */
    private fun showDefaultStyle(views : RemoteViews,ids : RemoteViewIDs, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider){
        Log.d(TAG,"showDefaultStyle")
        val tripStatus = data.tripStatus
        val typeRes = resProvider.provideBackScreenNotificationTravelIcon(true)
        // A cancelled trip builds its title from healthyStatus, so the text for that status
        // replaces the trip status.
        val tripNumberTime = setupFlightOrTrainTitle(if (isCancel) healthyStatus else tripStatus, data, resProvider)
        val departureTime = data.getDepartureEstTime(isDelayTrip)
        val dest = data.getArrivalEstTime(isDelayTrip)
        val deptPort = data.departureStation
        val arrivalPort = data.arrivalStation
        setViewVisibility(views,"iv_logo",View.GONE,ids)
        setViewVisibility(views,"iv_travel_title_status",View.GONE,ids)
        setViewVisibility(views,"tv_travel_no",View.VISIBLE,ids)
        setTextViewText(views,"tv_travel_no",tripNumberTime,ids)
        setViewVisibility(views,"iv_travel_number",View.GONE,ids)
        setViewVisibility(views,"iv_travel_status_icon",View.GONE,ids)
        setViewVisibility(views,"iv_travel_status_number",View.GONE,ids)
        setViewVisibility(views,"tv_flight_icon_spacer",View.VISIBLE,ids)

        setViewHeight(views,ids,"tv_flight_icon_spacer",resProvider.provideBackScreenNotificationIconSpacerHeight(isDelayTrip))

        setViewVisibility(views,"iv_travel_type",View.VISIBLE,ids)
        setImageIcon(views,"iv_travel_type",typeRes,ids)
        setViewVisibility(views,"tv_status_info",View.GONE,ids)
        setViewVisibility(views,"dept_layout",View.VISIBLE,ids)
        setViewVisibility(views,"arrival_layout",View.VISIBLE,ids)
        setTextViewText(views,"tv_dept_plan_time",departureTime,ids)
        setTextViewText(views,"tv_dept_station",deptPort,ids)
        setTextViewText(views,"tv_arrival_plan_time",dest,ids)
        setTextViewText(views,"tv_arrival_station",arrivalPort,ids)
        setImageIcon(views,"iv_arrow",resProvider.provideBackScreenNotificationIcon(true,true),ids)//右箭头
        if(isDelayTrip) { //延误--绘制延误计划时间
            setViewVisibility(views,"tv_delay_info",View.VISIBLE,ids)
            val deptPlanTime = data.departurePlanTime
            val destPlanTime = data.arrivalPlanTime
            // The planned times are written only when both exist; otherwise those two views keep
            // whatever they held before.
            if (!deptPlanTime.isNullOrEmpty() && !destPlanTime.isNullOrEmpty()) {
                setTextViewText(views,"tv_delay_dept_plan_time",deptPlanTime,ids)
                setTextViewText(views,"tv_delay_arrival_time",destPlanTime,ids)
                setStrikeThruText(views,"tv_delay_dept_plan_time",true,ids)
                setStrikeThruText(views,"tv_delay_arrival_time",true,ids)
            }
            setTextViewText(views,"tv_delay_info_text",resProvider.provideTravelNotificationStatusResource(healthyStatus),ids)
        }
        // Cancelled trips recolor the times, stations and trip number with provider colors 1 and
        // 3; no other status resets these colors here.
        if(healthyStatus == 11002){
            val depColor = resProvider.provideBackScreenNotificationTextColor(1)
            val deptTripColor = resProvider.provideBackScreenNotificationTextColor(3)
            setTextViewColor(views,"tv_dept_plan_time",depColor,ids)
            setTextViewColor(views,"tv_dept_station",depColor,ids)
            setTextViewColor(views,"tv_arrival_plan_time",depColor,ids)
            setTextViewColor(views,"tv_arrival_station",depColor,ids)
            setTextViewColor(views,"tv_travel_no",deptTripColor,ids)
        }
    }
}
