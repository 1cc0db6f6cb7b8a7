/*
 * Fills a flight card's views from one NorsaBexInfo record, using the views, resource ids, actions
 * and config that a UmeCard hands over. For the current trip, onMainNorsaBexInfoUpdate first
 * derives status and simplifiedUmeCard, then runs the abnormal, weather, flight, boarding and
 * extra-service updaters in that order, each of which reads both fields. onSecNorsaBexInfoUpdate
 * fills the compact next-trip view instead and leaves both fields alone. Every click handler goes
 * through checkAndJump, which opens a Ume page when the app is installed and otherwise asks the
 * action controller to install it.
 */
package com.norsabex.flightsdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

private const val TAG = "UmeCardDataHelper"

/**
 * Binds one NorsaBexInfo to the views, resources, actions and config supplied by the UmeCard. The
 * private update methods read status and simplifiedUmeCard, so they are only correct after
 * onMainNorsaBexInfoUpdate has set both.
 */
class UmeCardDataHelper(umeCard: UmeCard) {
    private val context: Context
    private val viewProvider: UmeCardViewProvider
    private val resourcesProvider: UmeCardResourcesProvider
    private val actionController: UmeCardActionController
    private val configProvider: UmeCardConfigProvider
    /**
     * These defaults hold until the first main update: with simplifiedUmeCard true, the weather,
     * boarding and extra-service updaters each take their hide branch.
     */
    private var status = UmeFlightStatus.UNKNOWN
    private var simplifiedUmeCard = true

    /**
     * Each provider is read from the UmeCard once, here, so later updates keep using these same
     * instances.
     */
    init {
        context = umeCard.cardContext
        viewProvider = umeCard.umeCardViewProvider
        resourcesProvider = umeCard.umeCardResourcesProvider
        actionController = umeCard.umeCardActionController
        configProvider = umeCard.umeCardConfigProvider
    }

    /**
     * When Ume is not installed the url is dropped; the click only triggers installUmeApp and the
     * jump is not retried afterwards.
     */
    private fun checkAndJump(url: String?) {
        if (UmeUtil.isUmeInstalled(context)) {
            UmeUtil.launchUmePage(context, url)
        } else {
            actionController.installUmeApp()
        }
    }

    /**
     * Builds the next-trip date label, e.g. a date of month 5, day 11 with week "周三" gives
     * monthDateRes formatted with 5 and 11, then a space and "周三"; with no week only the date part
     * is returned.
     */
    private fun generateTripDateWithWeek(info: NorsaBexInfo): String {
        val tripWeek = info.week
        val tripDate = info.deptDate.ofLocalDate(3)
        // The else branch returns from the whole function with the week alone, or "" when week is
        // null, so the code after this point only runs for a date that ofLocalDate could produce.
        val tripDateText = if (tripDate != null) {
            // 5.11
            context.getString(
                resourcesProvider.monthDateRes,
                tripDate.monthValue,
                tripDate.dayOfMonth
            )
        } else {
            // 获取不到起飞日期时，只显示星期
            return tripWeek ?: ""
        }
        return if (tripWeek.isNullOrEmpty()) tripDateText else "$tripDateText $tripWeek" // 5.11 周三
    }

    /**
     * Only DELAY and CANCELED show the abnormal banner, each with its own tip text; every other
     * status, UNKNOWN included, hides it.
     */
    private fun onAbnormalInfoUpdate() {
        when (status) {
            UmeFlightStatus.DELAY -> {
                viewProvider.umeFlightAbnormalInfoView.setText(resourcesProvider.umeFlightDelayTipRes)
                actionController.setUmeAbnormalInfoVisible(true)
            }
            UmeFlightStatus.CANCELED -> {
                viewProvider.umeFlightAbnormalInfoView.setText(resourcesProvider.umeFlightCancelTipRes)
                actionController.setUmeAbnormalInfoVisible(true)
            }
            else -> {
                actionController.setUmeAbnormalInfoVisible(false)
            }
        }
    }

    /**
     * Hidden for simplified cards and for cancelled flights. For PLAN, DELAY and ALERT the slots
     * show check-in counter and gate; any other status switches to the carousel and the get-off
     * mode. Slots are looked up with getOrNull, so an array shorter than three fills only the
     * slots it has.
     */
    private fun onBoardingServicesInfoUpdate(info: NorsaBexInfo) {
        if (!simplifiedUmeCard && status != UmeFlightStatus.CANCELED) {
            actionController.setUmeBoardingServicesVisible(true)
            val showCheckInCounter = when (status) {
                UmeFlightStatus.PLAN,
                UmeFlightStatus.DELAY,
                UmeFlightStatus.ALERT -> true
                else -> false
            }
            val boardingViews = viewProvider.umeFlightBoardingViews
            boardingViews.getOrNull(0)?.apply {
                umeFlightNameView.setText(
                    if (showCheckInCounter) {
                        resourcesProvider.umeFlightCheckInCounterRes
                    } else {
                        resourcesProvider.umeFlightCarouselRes
                    }
                )
                // Null field values clear the text rather than leaving the previous flight's
                // value.
                umeFlightContentView.text = if (showCheckInCounter) info.checkinCounter else info.carousel
            }
            boardingViews.getOrNull(1)?.apply {
                if (showCheckInCounter) {
                    umeFlightNameView.setText(resourcesProvider.umeFlightGateRes)
                    umeFlightContentView.text = info.boardingGate
                } else {
                    umeFlightNameView.setText(resourcesProvider.umeFlightGetOffRes)
                    // toBooleanStrictOrNull accepts only "true" or "false" exactly, so "true"
                    // shows shuttle, "false" air bridge, and any other string or a null field
                    // clears the text.
                    when (info.destLandPOS?.toBooleanStrictOrNull()) {
                        true -> umeFlightContentView.setText(resourcesProvider.umeFlightShuttleRes)
                        false -> umeFlightContentView.setText(resourcesProvider.umeFlightAirBridgeRes)
                        null -> umeFlightContentView.text = null
                    }
                }
            }
            boardingViews.getOrNull(2)?.apply {
                umeFlightNameView.setText(resourcesProvider.umeFlightSeatNumberRes)
                umeFlightContentView.text = info.seatNum
            }
        } else {
            actionController.setUmeBoardingServicesVisible(false)
        }
    }

    /**
     * The unauthorized tip is hidden on every main update. The click on the current-trip view is
     * set whether or not extra services are visible, and each call replaces it with a handler
     * bound to the newest info.
     */
    private fun onExtraServicesInfoUpdate(info: NorsaBexInfo) {
        actionController.setUmeUnauthorizedTipVisible(false)
        if (!simplifiedUmeCard && status != UmeFlightStatus.CANCELED) {
            actionController.setUmeExtraServicesVisible(true)
            updateExtraServices(info)
        } else {
            actionController.setUmeExtraServicesVisible(false)
        }
        viewProvider.umeFlightCurrentView.setOnClickListener {
            checkAndJump(info.getJumpDeeplink("activityDetail"))
        }
    }

    /**
     * This repeats the showUmeFlightInfo call already made by onMainNorsaBexInfoUpdate with the
     * same flag.
     */
    private fun onFlightInfoUpdate(info: NorsaBexInfo) {
        actionController.showUmeFlightInfo(simplifiedUmeCard)
        viewProvider.umeFlightNumberView.text = info.flightNo
        viewProvider.umeFlightDestStationView.text = info.formattedDestStation
        viewProvider.umeFlightDeptStationView.text = info.formattedDeptStation

        // For DELAY the main time views show etd and eta, and the planned rows show the original
        // times wrapped in umeFlightPlannedTipRes.
        if (status == UmeFlightStatus.DELAY) {
            actionController.setUmePlannedTimeViewVisible(true)
            // 计划时间
            viewProvider.umeFlightDeptPlannedTimeView.text = context.getString(
                resourcesProvider.umeFlightPlannedTipRes,
                info.deptTime
            )
            viewProvider.umeFlightDestPlannedTimeView.text = context.getString(
                resourcesProvider.umeFlightPlannedTipRes,
                info.destTime
            )
            // 预计从该机场出发时间
            viewProvider.umeFlightDeptTimeView.text = info.etd
            // 预计到达时间
            viewProvider.umeFlightDestTimeView.text = info.eta
        } else {
            actionController.setUmePlannedTimeViewVisible(false)
            viewProvider.umeFlightDeptTimeView.text = info.deptTime
            viewProvider.umeFlightDestTimeView.text = info.destTime
            // Clearing the planned rows keeps a delay's planned times from staying on screen after
            // the status changes.
            viewProvider.umeFlightDeptPlannedTimeView.text = null
            viewProvider.umeFlightDestPlannedTimeView.text = null
        }
        viewProvider.umeFlightTravelDaysView.text = info.travelDays()
        // The flag is true only for CANCELED.
        actionController.onUmeFlightStatusUpdate(status == UmeFlightStatus.CANCELED)
    }

    @SuppressLint("SetTextI18n")
    private fun onWeatherInfoUpdate(info: NorsaBexInfo) {
        if (!simplifiedUmeCard && status != UmeFlightStatus.CANCELED) {
            actionController.setUmeWeatherInfoVisible(true)
            actionController.onUmeWeatherUpdate(UmeUtil.convertWeather(info.destWeather))
            val tripTemperature = info.destTemperature.let {
                if (it.isNullOrEmpty()) {
                    "-"
                } else {
                    "${info.destTemperature}°"
                }
            }
            val tripCityName = info.destCityName.let {
                if (it.isNullOrEmpty()) {
                    "-"
                } else {
                    info.destCityName
                }
            }
            viewProvider.umeFlightWeatherInfoView.text = "$tripCityName $tripTemperature"
            viewProvider.umeFlightWeatherAreaView.apply {
                setOnClickListener {
                    checkAndJump(info.destWeatherJumpUrl)
                }
                contentDescription = this@UmeCardDataHelper.context.getString(
                    resourcesProvider.umeFlightWeatherAccessibilityRes,
                    info.destCityName,
                    viewProvider.umeFlightWeatherIconView.contentDescription,
                    info.destTemperature,
                )
            }
        } else {
            actionController.setUmeWeatherInfoVisible(false)
        }
    }

    /**
     * Slot 0 follows getCheckInStatus(status): ARRIVE opens itinerary statistics; not-open and
     * checked-in states show text only and open positionMap; not checked in, boarding pass and
     * takeoff set their own icon before showing it. Any other value only logs, so the slot keeps
     * whatever the previous update left in it.
     */
    private fun updateExtraServices(info: NorsaBexInfo) {
        val extraViews = viewProvider.umeFlightExtraViews
        extraViews.getOrNull(0)?.apply {
            when (info.getCheckInStatus(status)) {
                //已到达，显示行程统计
                UmeCheckInStatus.ARRIVE -> {
                    setUmeServiceIconVisible(false)
                    umeFlightNameView.setText(resourcesProvider.umeFlightItineraryStatisticsRes)
                    umeFlightRootView.setOnClickListener {
                        checkAndJump(info.getJumpDeeplink("itineraryStatistics"))
                    }
                }
                //暂未开放值机，显示暂未开放值机
                UmeCheckInStatus.CHECK_IN_NOT_OPEN -> {
                    setUmeServiceIconVisible(false)
                    umeFlightNameView.setText(resourcesProvider.umeFlightNotOpenCheckInRes)
                    umeFlightRootView.setOnClickListener {
                        checkAndJump(info.getJumpDeeplink("positionMap"))
                    }
                }
                //未值机，显示值机
                UmeCheckInStatus.NOT_CHECKED_IN -> {
                    umeFlightIconView.setImageResource(resourcesProvider.umeFlightCheckInIconRes)
                    umeFlightNameView.setText(resourcesProvider.umeFlightCheckInRes)
                    setUmeServiceIconVisible(true)
                    umeFlightRootView.setOnClickListener {
                        checkAndJump(info.getJumpDeeplink("chedkIn"))
                    }
                }
                //已经值机（线上或线下），显示值机完成
                UmeCheckInStatus.CHECKED_IN,
                UmeCheckInStatus.OFFLINE_CHECKED_IN -> {
                    setUmeServiceIconVisible(false)
                    umeFlightNameView.setText(resourcesProvider.umeFlightCheckedInRes)
                    umeFlightRootView.setOnClickListener {
                        checkAndJump(info.getJumpDeeplink("positionMap"))
                    }
                }
                //已有登机牌或已起飞，显示进入登机牌
                UmeCheckInStatus.BOARDING_PASS,
                UmeCheckInStatus.TAKEOFF -> {
                    umeFlightIconView.setImageResource(resourcesProvider.umeFlightBoardingPassIconRes)
                    umeFlightNameView.setText(resourcesProvider.umeFlightBoardingPassRes)
                    setUmeServiceIconVisible(true)
                    umeFlightRootView.setOnClickListener {
                        checkAndJump(info.getJumpDeeplink("boardingPass"))
                    }
                }
                //以上情况均未匹配
                else -> {
                    Log.i(TAG, "updateExtraServices: status not match")
                }
            }
        }
        // Slots 1 and 2 come from config: the deeplink for the configured key is preferred, and
        // the H5 url is used when getJumpDeeplink returns null.
        extraViews.getOrNull(1)?.apply {
            setUmeServiceIconVisible(false)
            umeFlightNameView.text = configProvider.umeFlightExtraService1Text
            umeFlightRootView.setOnClickListener {
                checkAndJump(info.getJumpDeeplink(configProvider.umeFlightExtraService1DpKey) ?: configProvider.umeFlightExtraService1H5Url)
            }
        }

        extraViews.getOrNull(2)?.apply {
            setUmeServiceIconVisible(false)
            umeFlightNameView.text = configProvider.umeFlightExtraService2Text
            umeFlightRootView.setOnClickListener {
                checkAndJump(info.getJumpDeeplink(configProvider.umeFlightExtraService2DpKey) ?: configProvider.umeFlightExtraService2H5Url)
            }
        }
    }

    /**
     * status and simplifiedUmeCard must be assigned before the updaters run, since every one of
     * them reads them. The card is simplified when daysFromNowStrictly() of the start time exceeds
     * umeFlightShowBoardingServicesDays, e.g. with a limit of 3, a value of 4 gives the simplified
     * card and 3 the full one.
     */
    fun onMainNorsaBexInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        status = UmeFlightStatus.of(norsaBexInfo.flightStatus)
        simplifiedUmeCard = norsaBexInfo.startTravelTime().daysFromNowStrictly() > configProvider.umeFlightShowBoardingServicesDays
        Log.d(TAG, "onMainNorsaBexInfoUpdate: $simplifiedUmeCard")
        actionController.showUmeFlightInfo(simplifiedUmeCard)
        onAbnormalInfoUpdate()
        onWeatherInfoUpdate(norsaBexInfo)
        onFlightInfoUpdate(norsaBexInfo)
        onBoardingServicesInfoUpdate(norsaBexInfo)
        onExtraServicesInfoUpdate(norsaBexInfo)
    }

    /**
     * Fills the compact next-trip view without touching status or simplifiedUmeCard, so it does
     * not change what the main-card updaters decide.
     */
    fun onSecNorsaBexInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        actionController.showUmeNearFlightInfo()
        val tripDateText: String = generateTripDateWithWeek(norsaBexInfo)
        // 上行 2019.05.11 周三 · ME5012
        viewProvider.umeFlightNearInfoTopView.text = context.getString(
            resourcesProvider.umeNearDeptInfoTopRes,
            tripDateText,
            norsaBexInfo.flightNo,
        )
        // 下行 10:30 北京首都
        viewProvider.umeFlightNearInfoBottomView.text = context.getString(
            resourcesProvider.umeNearDeptInfoBottomRes,
            norsaBexInfo.deptTime,
            norsaBexInfo.formattedDeptStation,
        )
        // 点击跳转
        viewProvider.umeFlightNearView.setOnClickListener {
            checkAndJump(norsaBexInfo.getJumpDeeplink("activityDetail"))
        }
        // 内容描述
        viewProvider.umeFlightNearView.contentDescription = String.format(
            configProvider.umeFlightNearTravelAccessibilityFormatter,
            norsaBexInfo.flightNo,
            "$tripDateText ${norsaBexInfo.deptTime}",
            norsaBexInfo.formattedDeptStation,
        )
    }
}
