/*
 * Hands the flight card SDK the concrete views it fills, and each property walks from the
 * TravelCardView to a delegate's view on every read. Departure and arrival views come from the two
 * station-info objects of the flight-info delegate; near-travel, current, weather, abnormal and
 * departure-date views come from their own delegates. The two array properties build a new array
 * on each read, sized to the delegate's current collection.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.homepage.travel.view.TravelCardView
import com.norsabex.flightsdk.external.card.UmeCardBoardingView
import com.norsabex.flightsdk.external.card.UmeCardExtraServiceView
import com.norsabex.flightsdk.external.card.UmeCardViewProvider

class TravelCardViewProvider(@JvmField val cardView: TravelCardView) : UmeCardViewProvider {

    override val umeFlightTravelDaysView: TextView get() {
        // The travel-days slot is the arrival station's cross-day view.
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.crossDayView
    }

    override val umeFlightNumberView: TextView get() {
        return cardView.trainFlightInfoDelegate.numberInfo.numberView
    }

    override val umeFlightNearView: View get() {
        return cardView.nearTravelDelegate.nearTravelView
    }

    override val umeFlightNearInfoBottomView: TextView get() {
        return cardView.nearTravelDelegate.nearDeptTimeAndStationView
    }

    override val umeFlightNearInfoTopView: TextView get() {
        return cardView.nearTravelDelegate.nearDeptDateAndNoView
    }

    override val umeFlightExtraViews: Array<UmeCardExtraServiceView> get() {
        val extraServices = cardView.extraServiceGroup.extraServices
        // A new Array is built so the elements are presented under the SDK's element type; writes
        // to the returned array do not change extraServices.
        return Array(extraServices.size) { extraServices[it] }
    }

    override val umeFlightDeptTimeView: TextView get() {
        // The time and station slots both pass null to the station-info accessors, and the station
        // slot is filled by the station's date view.
        return cardView.trainFlightInfoDelegate.departureStationInfo.getStationTimeView(null)
    }

    override val umeFlightDeptStationView: TextView get() {
        return cardView.trainFlightInfoDelegate.departureStationInfo.getStationDateView(null)
    }

    override val umeFlightDeptPlannedTimeView: TextView get() {
        return cardView.trainFlightInfoDelegate.departureStationInfo.plannedTimeView
    }

    override val umeFlightDestTimeView: TextView get() {
        // Arrival views mirror the departure ones, taken from arrivalStationInfo instead.
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.getStationTimeView(null)
    }

    override val umeFlightDestStationView: TextView get() {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.getStationDateView(null)
    }

    override val umeFlightDestPlannedTimeView: TextView get() {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.plannedTimeView
    }

    override val umeFlightCurrentView: View get() {
        return cardView.currentTravelDelegate.currentTravelView
    }

    override val umeFlightBoardingViews: Array<UmeCardBoardingView> get() {
        val boardingServices = cardView.boardingServiceGroupDelegate.boardingServices
        // Built the same way as the extra-service array, so its length always equals the
        // delegate's boardingServices size at the time of the read.
        return Array(boardingServices.size) { boardingServices[it] }
    }

    override val umeFlightWeatherAreaView: View get() {
        // The weather area, temperature and icon slots all come from the departure-info delegate's
        // destination weather views.
        return cardView.departureInfoDelegate.destWeatherInfoView
    }

    override val umeFlightWeatherInfoView: TextView get() {
        return cardView.departureInfoDelegate.destWeatherTemperatureView
    }

    override val umeFlightWeatherIconView: ImageView get() {
        return cardView.departureInfoDelegate.destWeatherIconView
    }

    override val umeFlightAbnormalInfoView: TextView get() {
        return cardView.abnormalInfoDelegate.abnormalInfoView
    }

    override val umeDepartureDateView: TextView get() {
        return cardView.departureInfoDelegate.departureDateView
    }
}
