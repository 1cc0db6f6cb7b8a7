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

    fun showEmpty()

    fun showLoading()

    fun showError()

    fun showNoTravel()

    fun showWeather(city: String?, locationKey: String?)

    fun showTrainInfo(checkPoint: String?, dataSource: String?)

    fun showFlightInfo(checkPoint: String?, gate: String?, isInstallMUiiPackage: Boolean?)

    fun onCardClick(view: View)

    fun hideDetail()

    fun setMarginTopPixels(topMarginPixels: Int)

    fun refreshAll()
}
