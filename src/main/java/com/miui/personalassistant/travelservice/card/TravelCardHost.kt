package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.TextView
import com.norsabex.flightsdk.external.card.UmeCard

/**
 * Card contract that also extends UmeCard, so one object serves the app and the SDK. It exposes
 * each section's delegate and 12306 view, plus show* calls that switch the card between its
 * states.
 */
interface TravelCardHost : UmeCard {

    val mainTravelDelegate: TravelCardHost

    val trainFlightInfoDelegate: FlightCardView

    val currentTravelDelegate: TravelCardView2

    val nearTravelDelegate: NearTravelCardView

    val extraServiceGroup: ExtraServicesCardView

    val abnormalInfoDelegate: AbnormalInfoCardView

    val boardingServiceGroupDelegate: TrainCardView

    val departureInfoDelegate: DestinationWeatherCardView

    val packageHelper: TravelPackageHelper

    val unauthorizedTipDelegate: UnauthorizedTipInfo

    val train12306Number: TextView

    val train12306Event: TextView

    val train12306ProvideService: TextView

    val train12306Divider: View

    val train12306ExtraServicesGroup: View

    val train12306ExtraServices: Array<TextView>

    val sourceDisclaimerView: TextView

    /** A 12306 (rail) order: its layout, with the source and travel id the card tracks. */
    fun showTravel12306Card(userName: String?, travelId: String?)

    fun showTravelCard(userName: String?, travelId: String?, noTrainNumber: Boolean?)

    /** Records the source and travel id after every bind, for the card's tracking. */
    fun onTravelCardUpdated(name: String?, tvlId: String?)

    fun unfoldCard()

    /** No main travel to show. */
    fun onEmptyHook()

    fun setMarginTopPixels(topMarginPixels: Int)

    /** Reports a click on one of the card's views for tracking. */
    fun onServiceClick(v: View)
}
