/*
 * Binds one trip's flight data to a card's views in two modes: a full main-trip card and a compact
 * near-trip row. onMainNorsaBexInfoUpdate first works out the flight status and whether the card
 * is simplified and stores both in fields. It then runs the section updaters in a fixed order:
 * abnormal tip, weather, flight times, boarding services, extra services and title. Each updater
 * reads those two fields to decide what is visible. onSecNorsaBexInfoUpdate fills only the
 * near-trip row and uses neither field. Every tappable area goes through checkAndJump, which opens
 * a page in the app when it is installed and otherwise asks the action controller to start the
 * install flow.
 */
package com.norsabex.flightsdk.internal

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.norsabex.flightsdk.external.card.UmeCard
import com.norsabex.flightsdk.external.util.daysFromNowStrictly
import com.norsabex.flightsdk.external.util.ofLocalDate
import com.norsabex.flightsdk.external.util.transYmdToMd
import com.norsabex.flightsdk.external.util.UmeUtil

private const val TAG = "UmeSDK_UmeCardDataHelper"

/**
 * Separator that onWeatherInfoUpdate replaces in the temperature text with a resource string when
 * it builds the weather accessibility description.
 */
internal const val SYMBOL_PATH_SPLIT = "/"

/**
 * Fills the card views from a NorsaBexInfo, either as the main trip (onMainNorsaBexInfoUpdate) or as
 * the compact near-trip row (onSecNorsaBexInfoUpdate).
 */
internal class UmeCardDataHelper(umeCard: UmeCard) {
    /**
     * Each collaborator is read from the card once, at construction, and kept for the helper's
     * lifetime.
     */
    private val context = umeCard.cardContext
    private val viewProvider = umeCard.umeCardViewProvider
    private val resourcesProvider = umeCard.umeCardResourcesProvider
    private val actionController = umeCard.umeCardActionController
    private val configProvider = umeCard.umeCardConfigProvider
    /**
     * Nullable: updateTitleInfo reaches the title views through safe calls, so the title is
     * skipped when the delegate or its views are null.
     */
    private val titleDelegate = umeCard.titleDelegate

    /**
     * Written only by onMainNorsaBexInfoUpdate, before any section updater runs; until the first
     * main update it stays UNKNOWN.
     */
    private var status: UmeFlightStatus = UmeFlightStatus.UNKNOWN

    // True while the trip is further away than the configured number of days
    private var simplifiedUmeCard: Boolean = true

    /**
     * When the app is missing, the url is dropped and only the install action runs; a null url is
     * still passed through to launchUmePage when the app is present.
     */
    private fun checkAndJump(url: String?) {
        if (UmeUtil.isUmeInstalled(context)) {
            UmeUtil.launchUmePage(context, url)
        } else {
            actionController.installUmeApp()
        }
    }

    /**
     * Builds the near-trip date as "<month-day> <week>". Spaces are stripped from the formatted
     * month-day first, and the week is appended after a single space only when it is non-empty. If
     * the date cannot be parsed, the result is just the week, or "" when the week is null.
     */
    private fun generateTripDateWithWeek(norsaBexInfo: NorsaBexInfo): String {
        val week = norsaBexInfo.week
        val result = ofLocalDate(norsaBexInfo.deptDate, 3)?.let { localDate ->
            context.getString(
                resourcesProvider.monthDateRes,
                localDate.monthValue,
                localDate.dayOfMonth
            ).replace(" ", "")
        } ?: return week.orEmpty()
        return if (week.isNullOrEmpty()) result else "$result $week"
    }

    private fun onAbnormalInfoUpdate() {
        // Only DELAY and CANCELED show a tip. Every other status hides the view, which also clears
        // a tip left by an earlier update.
        when (status) {
            UmeFlightStatus.DELAY -> {
                viewProvider.umeFlightAbnormalInfoView.setText(resourcesProvider.umeFlightDelayTipRes)
                actionController.setUmeAbnormalInfoVisible(true)
            }

            UmeFlightStatus.CANCELED -> {
                viewProvider.umeFlightAbnormalInfoView.setText(resourcesProvider.umeFlightCancelTipRes)
                actionController.setUmeAbnormalInfoVisible(true)
            }

            else -> actionController.setUmeAbnormalInfoVisible(false)
        }
    }

    private fun onBoardingServicesInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        // A simplified card or a cancelled flight hides the whole boarding section and writes none
        // of its slots, so those slots keep their last values.
        if (simplifiedUmeCard || status == UmeFlightStatus.CANCELED) {
            actionController.setUmeBoardingServicesVisible(false)
            return
        }
        actionController.setUmeBoardingServicesVisible(true)
        // Before departure show check-in counter and gate, afterwards carousel and get-off info
        val isPlan = when (status) {
            UmeFlightStatus.PLAN,
            UmeFlightStatus.DELAY,
            UmeFlightStatus.ALERT -> true

            else -> false
        }
        // getOrNull lets the layout supply fewer than three slots; any missing slot is skipped
        // without error.
        viewProvider.umeFlightBoardingViews.run {
            getOrNull(0)?.let { it.umeFlightNameView.setText(if (isPlan) resourcesProvider.umeFlightCheckInCounterRes else resourcesProvider.umeFlightCarouselRes) }
            getOrNull(0)?.let { it.umeFlightContentView.setText(if (isPlan) norsaBexInfo.checkinCounter else norsaBexInfo.carousel) }
            getOrNull(1)?.let {
                if (isPlan) {
                    it.umeFlightNameView.setText(resourcesProvider.umeFlightGateRes)
                    it.umeFlightContentView.setText(norsaBexInfo.boardingGate)
                } else {
                    it.umeFlightNameView.setText(resourcesProvider.umeFlightGetOffRes)
                    // Only the exact strings "true" (shuttle) and "false" (air bridge) are mapped.
                    // Null or any other value clears the content text.
                    when (norsaBexInfo.destLandPOS) {
                        "true" -> true
                        "false" -> false
                        else -> null
                    }?.let { boolPOS ->
                        it.umeFlightContentView.setText(if (boolPOS) resourcesProvider.umeFlightShuttleRes else resourcesProvider.umeFlightAirBridgeRes)
                    } ?: it.umeFlightContentView.setText(null)
                }
            }
            getOrNull(2)?.let {
                it.umeFlightNameView.setText(resourcesProvider.umeFlightSeatNumberRes)
                it.umeFlightContentView.setText(norsaBexInfo.seatNum)
            }
        }
    }

    private fun onExtraServicesInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        // The unauthorized tip is hidden on every main update, whatever the card mode.
        actionController.setUmeUnauthorizedTipVisible(false)
        if (simplifiedUmeCard || status == UmeFlightStatus.CANCELED) {
            actionController.setUmeExtraServicesVisible(false)
        } else {
            actionController.setUmeExtraServicesVisible(true)
            updateExtraServices(norsaBexInfo)
        }

        // This listener is set even on a simplified or cancelled card. It replaces the previous
        // listener and captures this update's data.
        viewProvider.umeFlightCurrentView.setOnClickListener {
            checkAndJump(norsaBexInfo.getJumpDeeplink("activityDetail"))
        }
    }

    private fun onFlightInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        // Repeats the showUmeFlightInfo call already made in onMainNorsaBexInfoUpdate, with the
        // same flag.
        actionController.showUmeFlightInfo(simplifiedUmeCard)
        viewProvider.run {
            // When week is null, the text ends with a trailing space after the date.
            umeDepartureDateView.text = "${transYmdToMd(norsaBexInfo.deptDate)} ${norsaBexInfo.week.orEmpty()}"
            umeDepartureDateView.visibility = View.VISIBLE
            umeFlightNumberView.text = norsaBexInfo.flightNo
            umeFlightDestStationView.text = norsaBexInfo.formattedDestStation
            umeFlightDeptStationView.text = norsaBexInfo.formattedDeptStation
            // On DELAY the estimated times fill the main time views and the planned times move to
            // the labelled planned views. Otherwise the planned views are nulled so delay text
            // from an earlier update does not remain.
            if (status == UmeFlightStatus.DELAY) {
                actionController.setUmePlannedTimeViewVisible(true)
                umeFlightDeptPlannedTimeView.text = context.getString(resourcesProvider.umeFlightPlannedTipRes, norsaBexInfo.deptTime)
                umeFlightDestPlannedTimeView.text = context.getString(resourcesProvider.umeFlightPlannedTipRes, norsaBexInfo.destTime)
                umeFlightDeptTimeView.text = norsaBexInfo.etd
                umeFlightDestTimeView.text = norsaBexInfo.eta
            } else {
                actionController.setUmePlannedTimeViewVisible(false)
                umeFlightDeptTimeView.text = norsaBexInfo.deptTime
                umeFlightDestTimeView.text = norsaBexInfo.destTime
                umeFlightDeptPlannedTimeView.text = null
                umeFlightDestPlannedTimeView.text = null
            }
            umeFlightTravelDaysView.text = norsaBexInfo.travelDays()
        }

        actionController.onUmeFlightStatusUpdate(status == UmeFlightStatus.CANCELED)
    }

    @SuppressLint("SetTextI18n")
    private fun onWeatherInfoUpdate(norsaBexInfo: NorsaBexInfo) {

        // Hidden under the same condition as the boarding and extra-service sections.
        if (simplifiedUmeCard || status == UmeFlightStatus.CANCELED) {
            actionController.setUmeWeatherInfoVisible(false)
        } else {
            actionController.setUmeWeatherInfoVisible(true)
            actionController.onUmeWeatherUpdate(UmeUtil.convertWeather(norsaBexInfo.destWeather))

            // An empty or null temperature shows "-"; otherwise a degree sign is appended, so "25"
            // becomes "25°".
            val temp: String = if (norsaBexInfo.destTemperature.isNullOrEmpty()) "-" else "${norsaBexInfo.destTemperature}°"
            val city = if (norsaBexInfo.destCityName.isNullOrEmpty()) "-" else norsaBexInfo.destCityName
            viewProvider.umeFlightWeatherInfoView.setText("$city $temp")

            viewProvider.umeFlightWeatherAreaView.apply {
                setOnClickListener { checkAndJump(norsaBexInfo.destWeatherJumpUrl) }
                // The description uses the raw destCityName rather than the "-" placeholder. The
                // icon's description is read at this point, after onUmeWeatherUpdate has run.
                // Every "/" in the temperature is replaced, so "20/28°" is read with the resource
                // separator between the two numbers.
                contentDescription = this@UmeCardDataHelper.context.getString(
                    resourcesProvider.umeFlightWeatherAccessibilityRes,
                    norsaBexInfo.destCityName,
                    viewProvider.umeFlightWeatherIconView.contentDescription,
                    temp.replace(
                        SYMBOL_PATH_SPLIT,
                        this@UmeCardDataHelper.context.getString(resourcesProvider.umeFlightWeatherTemperatureResSplit)
                    )
                )
            }
        }
    }

    private fun updateExtraServices(norsaBexInfo: NorsaBexInfo) {
        // Slot 0 follows the check-in state. Slots 1 and 2 take their text and targets from the
        // config provider.
        viewProvider.umeFlightExtraViews.run {
            getOrNull(0)?.let {
                // The check-in state is derived from the data together with the current flight
                // status.
                when (norsaBexInfo.getCheckInStatus(status)) {
                    UmeCheckInStatus.ARRIVE -> {
                        it.setUmeServiceIconVisible(false)
                        it.umeFlightNameView.setText(resourcesProvider.umeFlightItineraryStatisticsRes)
                        it.umeFlightRootView.setOnClickListener {
                            checkAndJump(norsaBexInfo.getJumpDeeplink("itineraryStatistics"))
                        }
                    }

                    UmeCheckInStatus.CHECK_IN_NOT_OPEN -> {
                        it.setUmeServiceIconVisible(false)
                        it.umeFlightNameView.setText(resourcesProvider.umeFlightNotOpenCheckInRes)
                        it.umeFlightRootView.setOnClickListener {
                            checkAndJump(norsaBexInfo.getJumpDeeplink("positionMap"))
                        }
                    }

                    UmeCheckInStatus.NOT_CHECKED_IN -> {
                        it.umeFlightIconView.setImageResource(resourcesProvider.umeFlightCheckInIconRes)
                        it.umeFlightNameView.setText(resourcesProvider.umeFlightCheckInRes)
                        it.setUmeServiceIconVisible(true)
                        it.umeFlightRootView.setOnClickListener {
                            checkAndJump(norsaBexInfo.getJumpDeeplink("chedkIn"))
                        }
                    }

                    UmeCheckInStatus.CHECKED_IN,
                    UmeCheckInStatus.OFFLINE_CHECKED_IN -> {
                        it.setUmeServiceIconVisible(false)
                        it.umeFlightNameView.setText(resourcesProvider.umeFlightCheckedInRes)
                        it.umeFlightRootView.setOnClickListener {
                            checkAndJump(norsaBexInfo.getJumpDeeplink("positionMap"))
                        }
                    }

                    UmeCheckInStatus.BOARDING_PASS,
                    UmeCheckInStatus.TAKEOFF -> {
                        it.umeFlightIconView.setImageResource(resourcesProvider.umeFlightBoardingPassIconRes)
                        it.umeFlightNameView.setText(resourcesProvider.umeFlightBoardingPassRes)
                        it.setUmeServiceIconVisible(true)
                        it.umeFlightRootView.setOnClickListener {
                            checkAndJump(norsaBexInfo.getJumpDeeplink("boardingPass"))
                        }
                    }

                    else -> Log.i(TAG, "updateExtraServices: status not match")
                }
            }
            getOrNull(1)?.let {
                it.setUmeServiceIconVisible(false)
                it.umeFlightNameView.text = configProvider.umeFlightExtraService1Text
                it.umeFlightRootView.setOnClickListener {
                    // The config key selects a deeplink from the data. When that lookup returns
                    // null, the configured H5 url is used instead.
                    val extra1 = norsaBexInfo.getJumpDeeplink(configProvider.umeFlightExtraService1DpKey)
                        ?: configProvider.umeFlightExtraService1H5Url
                    checkAndJump(extra1)
                }
            }
            getOrNull(2)?.let {
                it.setUmeServiceIconVisible(false)
                it.umeFlightNameView.text = configProvider.umeFlightExtraService2Text
                it.umeFlightRootView.setOnClickListener {
                    val extra2 = norsaBexInfo.getJumpDeeplink(configProvider.umeFlightExtraService2DpKey)
                        ?: configProvider.umeFlightExtraService2H5Url
                    checkAndJump(extra2)
                }
            }
        }
    }

    private fun updateTitleInfo(norsaBexInfo: NorsaBexInfo) {
        // The day count is measured from the trip's start time, with the same helper
        // onMainNorsaBexInfoUpdate uses for the simplified check.
        val days = daysFromNowStrictly(norsaBexInfo.startTravelTime())
        val resources = context.resources

        val transportName = resources.getString(resourcesProvider.transportName)
        var title = ""
        var contentDescription = ""

        // 0 gives the "today" title and 1 gives "tomorrow". Any other count, negative included,
        // uses the plural resource: for days = 3, the quantity string chosen for 3 is formatted
        // with 3.
        when {
            days == 0 -> {
                title = resources.getString(resourcesProvider.travelTitleToday)
                contentDescription = resources.getString(
                    resourcesProvider.travelTitleTodayAcc, transportName
                )
            }

            days == 1 -> {
                title = resources.getString(resourcesProvider.travelTitleTomorrow)
                contentDescription = resources.getString(
                    resourcesProvider.travelTitleTomorrowAcc, transportName
                )

            }

            else -> {
                val titleTemplate = resources.getQuantityString(resourcesProvider.travelTitleOther, days)

                // String.format uses the default locale to fill the day count into the plural
                // template.
                title = String.format(titleTemplate, days)
                contentDescription = resources.getString(
                    resourcesProvider.travelTitleOtherAcc, days, transportName
                )
            }
        }
        titleDelegate?.titleView?.setText(title)
        titleDelegate?.titleRootView?.contentDescription = contentDescription
    }

    fun onMainNorsaBexInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        status = UmeFlightStatus.of(norsaBexInfo.flightStatus)
        // Simplified only when the trip is strictly more days away than the configured limit. With
        // a limit of 3, a trip in 3 days gets the full card and a trip in 4 days the simplified
        // one.
        simplifiedUmeCard = daysFromNowStrictly(norsaBexInfo.startTravelTime()) > configProvider.umeFlightShowBoardingServicesDays
        Log.i(TAG, "onMainNorsaBexInfoUpdate: $simplifiedUmeCard")
        // Switches the card layout before the sections fill their views.
        actionController.showUmeFlightInfo(simplifiedUmeCard)

        // The order here matters: every updater reads status and simplifiedUmeCard, which must be
        // set first.
        onAbnormalInfoUpdate()
        onWeatherInfoUpdate(norsaBexInfo)
        onFlightInfoUpdate(norsaBexInfo)
        onBoardingServicesInfoUpdate(norsaBexInfo)
        onExtraServicesInfoUpdate(norsaBexInfo)
        updateTitleInfo(norsaBexInfo)
        // Called last, after every section has written its text and visibility.
        actionController.setUmeMainCardContentDescription()
    }

    fun onSecNorsaBexInfoUpdate(norsaBexInfo: NorsaBexInfo) {
        // Touches neither status nor simplifiedUmeCard, so the near-trip row renders the same
        // whatever the main trip's state.
        actionController.showUmeNearFlightInfo()
        val tripDate = generateTripDateWithWeek(norsaBexInfo)
        viewProvider.umeFlightNearInfoTopView.text = context.getString(
            resourcesProvider.umeNearDeptInfoTopRes, tripDate, norsaBexInfo.flightNo
        )
        viewProvider.umeFlightNearInfoBottomView.text = context.getString(
            resourcesProvider.umeNearDeptInfoBottomRes, norsaBexInfo.deptTime, norsaBexInfo.formattedDeptStation
        )

        viewProvider.umeFlightNearView.setOnClickListener { checkAndJump(norsaBexInfo.getJumpDeeplink("activityDetail")) }
        // The formatter comes from config and takes three arguments: flight number, "date time"
        // and departure station.
        viewProvider.umeFlightNearView.contentDescription = String.format(
            configProvider.umeFlightNearTravelAccessibilityFormatter,
            norsaBexInfo.flightNo,
            "$tripDate ${norsaBexInfo.deptTime}",
            norsaBexInfo.formattedDeptStation
        )
    }
}
