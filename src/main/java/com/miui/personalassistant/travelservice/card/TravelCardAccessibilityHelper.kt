/*
 * Builds the spoken description for the current travel view from the texts already shown on the
 * card. buildAccessibilityDescription takes one of two paths, a 12306 train layout or the general
 * flight/train layout. Both paths call appendJourneyDescription for the number, departure, arrival
 * and boarding services. The result is set as currentTravelView's content description and replaces
 * the earlier one, so it must run after the card views are filled.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

import com.miui.personalassistant.R

object TravelCardAccessibilityHelper {

    /**
     * 无障碍 - 行程详情覆写
     */
    @JvmStatic
    fun buildAccessibilityDescription(
        isTrain: Boolean,
        card: TravelCardHost?,
        detailAccessibility: Boolean,
        is12306: Boolean
    ) {
        if (card == null) {
            return
        }
        val contentDescription = StringBuilder()
        // The 12306 path reads the event, gate, seat and provided-service texts directly; it
        // ignores the caller's isTrain and detailAccessibility and passes true for both.
        if (is12306) {
            // 12306
            val res = card.currentTravelDelegate.currentTravelView.resources
            contentDescription.append("${res.getString(R.string.pa_travel_accessibility_train)}${card.train12306Number.text}")
            contentDescription.append(card.train12306Event.text)
            appendJourneyDescription(true, contentDescription, card, true, true)
            contentDescription.append("${res.getString(R.string.pa_travel_train_gate)}${card.boardingServiceGroupDelegate.trainGateView.text},")
            contentDescription.append(card.boardingServiceGroupDelegate.trainSeatView.text)
            contentDescription.append(card.train12306ProvideService.text)
        } else {
            val abnormalInfoView = card.abnormalInfoDelegate.abnormalInfoView
            // Abnormal info and destination weather are included only when their views are
            // visible; the weather part uses the view's own content description, not its text.
            if (abnormalInfoView.visibility == View.VISIBLE) {
                contentDescription.append(abnormalInfoView.text)
            }
            card.departureInfoDelegate?.departureDateView?.text?.let {
                contentDescription.append(it)
            }
            card.departureInfoDelegate?.destWeatherInfoView?.takeIf { it.visibility == View.VISIBLE }
                ?.let { weatherView ->
                    weatherView.contentDescription?.let { contentDescription.append(it) }
                }
            appendJourneyDescription(isTrain, contentDescription, card, detailAccessibility, false)
        }

        // The disclaimer is appended on both paths, and only when its view is visible and its
        // description is not blank.
        card.sourceDisclaimerView.takeIf { it.visibility == View.VISIBLE }?.contentDescription?.toString()?.takeIf { it.isNotBlank() }?.let {
            contentDescription.append(it)
        }

        card.currentTravelDelegate.currentTravelView.contentDescription = contentDescription.toString()
    }


    /**
     * Appends the number, departure, arrival and boarding-service text to contentDescription in
     * that order; is12306 picks which date and time views are read.
     */
    @JvmStatic
    fun appendJourneyDescription(
        isTrain: Boolean,
        contentDescription: StringBuilder,
        card: TravelCardHost,
        detailAccessibility: Boolean,
        is12306: Boolean
    ) {
        val departureStationInfo = card.trainFlightInfoDelegate.departureStationInfo
        val arrivalStationInfo = card.trainFlightInfoDelegate.arrivalStationInfo
        val deptDateTime = departureStationInfo.getStationDateView(is12306).text
        val arriDateTime = arrivalStationInfo.getStationDateView(is12306).text
        // A visible planned-time view takes precedence over the station time view.
        val deptTime = (if (departureStationInfo.plannedTimeView.visibility == View.VISIBLE) departureStationInfo.plannedTimeView else departureStationInfo.getStationTimeView(is12306)).text
        val arriTime = (if (arrivalStationInfo.plannedTimeView.visibility == View.VISIBLE) arrivalStationInfo.plannedTimeView else arrivalStationInfo.getStationTimeView(is12306)).text
        // The cross-day text has its "+" removed before parsing, so "+1" gives 1, while empty or
        // non-numeric text gives 0.
        val crossDay = card.trainFlightInfoDelegate.arrivalStationInfo.crossDayView.text?.toString()?.replace("+", "")?.toIntOrNull() ?: 0
        val res = card.currentTravelDelegate.currentTravelView.resources

        if (isTrain){
            // The 12306 path has already appended the train label with its own number, so nothing
            // is added here.
            contentDescription.append(if (is12306) "" else res.getString(R.string.pa_travel_accessibility_train))
        }else{
            contentDescription.append(res.getString(R.string.pa_travel_accessibility_flight))
        }
        contentDescription.append(card.trainFlightInfoDelegate.numberInfo.numberView.text)
        contentDescription.append(',')
        contentDescription.append(
            res.getString(
                if (isTrain) R.string.pa_travel_accessibility_dept_train else R.string.pa_travel_accessibility_dept_flight,
                deptTime,
                deptDateTime
            )
        )
        // Arrival is spoken only when the arrival planned-time view is visible; a positive
        // crossDay selects the format that also states the day count.
        if (arrivalStationInfo.isPlannedTimeVisible()) {
            if (crossDay > 0) {
                contentDescription.append(
                    res.getString(
                        R.string.pa_travel_accessibility_arri_cross_day,
                        crossDay,
                        arriTime,
                        arriDateTime
                    )
                )
            } else {
                contentDescription.append(
                    res.getString(
                        R.string.pa_travel_accessibility_arri,
                        arriTime,
                        arriDateTime
                    )
                )
            }
        }
        if (card.boardingServiceGroupDelegate.hasBoardingServices()) {
            card.boardingServiceGroupDelegate.boardingServices.forEach {
                var value = it.serviceContentView.text
                contentDescription
                    .append(it.serviceNameView.text)
                    .append(
                        if (!value.isNullOrEmpty()) value else {
                            value =
                                card.currentTravelDelegate.currentTravelView.resources.getString(
                                    R.string.pa_travel_accessibility_unknown
                                )
                            value
                        }
                    )
            }
        }
        // The hint about opening the detail page is added only when requested, and never for
        // 12306.
        if (detailAccessibility && !is12306){
            contentDescription.append(res.getString(R.string.pa_travel_accessibility_open_detail_page))
        }
    }
}
