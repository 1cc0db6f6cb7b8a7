package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.homepage.travel.view.TravelCardView
import com.norsabex.flightsdk.external.card.UmeCardBoardingView
import com.norsabex.flightsdk.external.card.UmeCardExtraServiceView
import com.norsabex.flightsdk.external.card.UmeCardViewProvider

/**
 * Hands the SDK concrete views from cardView. Every call reads through the delegates again, so the
 * SDK gets whichever view is current at that moment.
 */
class TravelCardViewProvider(@JvmField val cardView: TravelCardView) : UmeCardViewProvider {

    /**
     * The travel-days text is the cross-day view on the arrival side.
     */
    override fun getUmeFlightTravelDaysView(): TextView {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.crossDayView
    }

    override fun getUmeFlightNumberView(): TextView {
        return cardView.trainFlightInfoDelegate.numberInfo.numberView
    }

    override fun getUmeFlightNearView(): View {
        return cardView.nearTravelDelegate.nearTravelView
    }

    override fun getUmeFlightNearInfoBottomView(): TextView {
        return cardView.nearTravelDelegate.nearDeptTimeAndStationView
    }

    override fun getUmeFlightNearInfoTopView(): TextView {
        return cardView.nearTravelDelegate.nearDeptDateAndNoView
    }

    /**
     * Copies the current list into a fresh array of the same size and order. An empty list gives
     * an empty array.
     */
    override fun getUmeFlightExtraViews(): Array<UmeCardExtraServiceView> {
        val extraServices = cardView.extraServiceGroup.extraServices
        return Array(extraServices.size) { extraServices[it] }
    }

    override fun getUmeFlightDeptTimeView(): TextView {
        return cardView.trainFlightInfoDelegate.departureStationInfo.timeView(null)
    }

    override fun getUmeFlightDeptStationView(): TextView {
        return cardView.trainFlightInfoDelegate.departureStationInfo.stationNameView(null)
    }

    override fun getUmeFlightDeptPlannedTimeView(): TextView {
        return cardView.trainFlightInfoDelegate.departureStationInfo.plannedTimeView
    }

    override fun getUmeFlightDestTimeView(): TextView {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.timeView(null)
    }

    override fun getUmeFlightDestStationView(): TextView {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.stationNameView(null)
    }

    override fun getUmeFlightDestPlannedTimeView(): TextView {
        return cardView.trainFlightInfoDelegate.arrivalStationInfo.plannedTimeView
    }

    override fun getUmeFlightCurrentView(): View {
        return cardView.currentTravelDelegate.currentTravelView
    }

    /**
     * Same copy as the extra services: the size and order of boardingServices are kept.
     */
    override fun getUmeFlightBoardingViews(): Array<UmeCardBoardingView> {
        val boardingServices = cardView.boardingServiceGroupDelegate.boardingServices
        return Array(boardingServices.size) { boardingServices[it] }
    }

    /**
     * Destination weather views, although departureInfoDelegate holds them.
     */
    override fun getUmeFlightWeatherAreaView(): View {
        return cardView.departureInfoDelegate.destWeatherInfoView
    }

    override fun getUmeFlightWeatherInfoView(): TextView {
        return cardView.departureInfoDelegate.destWeatherTemperatureView
    }

    override fun getUmeFlightWeatherIconView(): ImageView {
        return cardView.departureInfoDelegate.destWeatherIconView
    }

    override fun getUmeFlightAbnormalInfoView(): TextView {
        return cardView.abnormalInfoDelegate.abnormalInfoView
    }

    override fun getUmeDepartureDateView(): TextView {
        return cardView.departureInfoDelegate.departureDateView
    }
}
