/*
 * Adapts a travel card to the flight SDK's UmeCard contract by giving default implementations of
 * its four providers, each of which routes to one of the card's sub-delegates. The action
 * controller turns SDK callbacks into show, hide and reset calls on those delegates. The config
 * provider reads the current travel-service list from TravelCenter on every access. The view
 * provider hands the SDK the very views the delegates own, so the SDK writes into them directly.
 * Implementers supply the delegates, the 12306 train views and the lifecycle and refresh methods;
 * each provider getter builds a fresh object on every access.
 */
package com.miui.personalassistant.travelservice.card

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.TravelCenter
import com.norsabex.flightsdk.external.card.UmeCard
import com.norsabex.flightsdk.external.card.UmeCardActionController
import com.norsabex.flightsdk.external.card.UmeCardBoardingView
import com.norsabex.flightsdk.external.card.UmeCardConfigProvider
import com.norsabex.flightsdk.external.card.UmeCardExtraServiceView
import com.norsabex.flightsdk.external.card.UmeCardResourcesProvider
import com.norsabex.flightsdk.external.card.UmeCardViewProvider

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Card contract that, once its abstract delegates and views are supplied, answers every UmeCard
 * provider query through default getters.
 */
interface TravelCardDelegate : UmeCard {
    fun addCardView(view: View)

    val abnormalInfoDelegate: AbnormalInfoDelegate

    val boardingServiceGroupDelegate: BoardingServiceGroupDelegate

    /**
     * Taken from the current-travel view on each read, so it follows whatever view
     * currentTravelDelegate holds at that moment.
     */
    override val cardContext: Context
        get() = currentTravelDelegate.currentTravelView.context

    val currentTravelDelegate: CurrentTravelDelegate

    val departureInfoDelegate: DepartureInfoDelegate

    val extraServiceGroup: ExtraServiceGroupDelegate

    /**
     * Typed as this same interface; its only use here is as the target of
     * MainCardHelper.updateContentDescription.
     */
    val mainTravelDelegate: TravelCardDelegate

    val nearTravelDelegate: NearTravelDelegate

    val packageHelper: PackageHelper

    val train12306Divider: View

    val train12306Event: TextView

    val train12306ExtraServices: Array<TextView>

    val train12306ExtraServicesGroup: View

    val train12306Number: TextView

    val train12306ProvideService: TextView

    val trainFlightInfoDelegate: TrainFlightInfoDelegate

    /**
     * A new anonymous controller is built per access, and every callback reads delegate properties
     * through this@TravelCardDelegate when it runs, not when the controller was created.
     */
    override val umeCardActionController: UmeCardActionController
        get() = object : UmeCardActionController {
            override fun installUmeApp() {
                // GlobalScope.launch runs the install in a coroutine on the default dispatcher
                // that is not tied to the card's lifecycle, so installUmeApp returns at once.
                GlobalScope.launch {
                    this@TravelCardDelegate.packageHelper.installUmeApp()
                }
            }

            override fun onUmeFlightStatusUpdate(isFlightStatus: Boolean) {
                val trainFlightInfoDelegate = this@TravelCardDelegate.trainFlightInfoDelegate
                // Showing reveals the status before the SDK views, and hiding removes them in the
                // reverse order.
                if (isFlightStatus) {
                    trainFlightInfoDelegate.showFlightStatus()
                    trainFlightInfoDelegate.showFlightSdkViews()
                } else {
                    trainFlightInfoDelegate.hideFlightSdkViews()
                    trainFlightInfoDelegate.hideFlightStatus()
                }
            }

            override fun onUmeWeatherUpdate(weatherCode: Int) {
                val destWeatherIconView = this@TravelCardDelegate.departureInfoDelegate.destWeatherIconView
                // WeatherIcon.fromCode supplies both the icon and a content-description resource,
                // and the description is resolved through the icon view's own resources.
                val weatherIconInfo = WeatherIcon.fromCode(weatherCode)
                destWeatherIconView.setImageResource(weatherIconInfo.iconRes)
                destWeatherIconView.contentDescription =
                    destWeatherIconView.resources.getString(weatherIconInfo.contentDescriptionResId)
            }

            override fun setUmeAbnormalInfoVisible(abnormalInfoVisible: Boolean) {
                val abnormalInfoDelegate = this@TravelCardDelegate.abnormalInfoDelegate
                if (abnormalInfoVisible) {
                    abnormalInfoDelegate.showAbnormalInfo()
                } else {
                    abnormalInfoDelegate.hideAbnormalInfo()
                }
            }

            override fun setUmeBoardingServicesVisible(boardingVisible: Boolean) {
                val boardingServiceGroupDelegate = this@TravelCardDelegate.boardingServiceGroupDelegate
                if (boardingVisible) {
                    boardingServiceGroupDelegate.showBoardingServices()
                } else {
                    boardingServiceGroupDelegate.hideBoardingServices()
                }
            }

            override fun setUmeExtraServicesVisible(extraVisible: Boolean) {
                val extraServiceGroup = this@TravelCardDelegate.extraServiceGroup
                val services = TravelCenter.getTravelServices()
                // One is added to the service count. For example, two services give 3 and call
                // showTwoExtraServices, while one service gives 2 and calls showOneExtraService. A
                // null or empty list gives 1, and three or more services give 4 or more, so both
                // of these cases reach showExtraServices.
                val count = (services?.size ?: 0) + 1
                if (extraVisible) {
                    when (count) {
                        2 -> extraServiceGroup.showOneExtraService()
                        3 -> extraServiceGroup.showTwoExtraServices()
                        else -> extraServiceGroup.showExtraServices()
                    }
                } else {
                    extraServiceGroup.hideExtraServices()
                }
            }

            override fun setUmeMainCardContentDescription() {
                // Rebuilds the main card's accessibility text from mainTravelDelegate, passing the
                // fixed flags false, true and false.
                MainCardHelper.updateContentDescription(false, this@TravelCardDelegate.mainTravelDelegate, true, false)
            }

            override fun setUmePlannedTimeViewVisible(isShow: Boolean) {
                val trainFlightInfoDelegate = this@TravelCardDelegate.trainFlightInfoDelegate
                // Departure and arrival planned times are always toggled together to the same
                // visibility.
                trainFlightInfoDelegate.departureStationInfo.setPlannedTimeViewVisible(isShow)
                trainFlightInfoDelegate.arrivalStationInfo.setPlannedTimeViewVisible(isShow)
            }

            override fun setUmeUnauthorizedTipVisible(isVisible: Boolean) {
                val unauthorizedTipDelegate = this@TravelCardDelegate.unauthorizedTipDelegate
                if (isVisible) {
                    unauthorizedTipDelegate.showUnauthorizedTip()
                } else {
                    unauthorizedTipDelegate.hideUnauthorizedTip()
                }
            }

            override fun setUmeWeatherInfoVisible(visible: Boolean) {
                val departureInfoDelegate = this@TravelCardDelegate.departureInfoDelegate
                if (visible) {
                    departureInfoDelegate.showWeatherInfo()
                } else {
                    departureInfoDelegate.hideWeatherInfo()
                }
            }

            override fun showUmeFlightInfo(showFlightSdkInfo: Boolean) {
                // The status is updated first, with status and statusDescription left at null, and
                // the number and both station views are reset before the SDK views are shown or
                // hidden. This way the SDK's flight data starts from cleared views.
                this@TravelCardDelegate.updateFlightStatus(showFlightSdkInfo)
                this@TravelCardDelegate.trainFlightInfoDelegate.numberInfo.resetViews()
                this@TravelCardDelegate.trainFlightInfoDelegate.departureStationInfo.resetViews()
                this@TravelCardDelegate.trainFlightInfoDelegate.arrivalStationInfo.resetViews()
                val trainFlightInfoDelegate = this@TravelCardDelegate.trainFlightInfoDelegate
                if (showFlightSdkInfo) {
                    trainFlightInfoDelegate.showFlightSdkViews()
                } else {
                    trainFlightInfoDelegate.hideFlightSdkViews()
                }
            }

            override fun showUmeNearFlightInfo() {
                // Passes the literal "3" to the near-travel delegate for every SDK call.
                this@TravelCardDelegate.nearTravelDelegate.showNearTravelInfo("3")
            }
        }

    /**
     * None of the config values is cached: each getter queries resources or TravelCenter again
     * when the SDK reads it.
     */
    override val umeCardConfigProvider: UmeCardConfigProvider
        get() = object : UmeCardConfigProvider {
            override val umeFlightNearTravelAccessibilityFormatter: String get() {
                val resources = this@TravelCardDelegate.currentTravelDelegate.currentTravelView.resources
                // Concatenates four localized strings with a literal %s after the first, which
                // yields a format string with exactly one substitution slot.
                return resources.getString(R.string.pa_travel_accessibility_near_travel) + "%s" +
                    resources.getString(R.string.pa_travel_accessibility_flight) +
                    resources.getString(R.string.pa_travel_accessibility_dept_flight) +
                    resources.getString(R.string.pa_travel_accessibility_open_detail_page)
            }

            override val umeFlightShowBoardingServicesDays: Int get() {
                // A fixed value of 3, used as the SDK's boarding-services day count.
                return 3
            }

            override val umeFlightExtraService1DpKey: String? get() {
                // Extra service 1 maps to list index 0 and service 2 to index 1. getOrNull yields
                // null when the list is null or too short, so with a single service every
                // service-2 getter returns null.
                return TravelCenter.getTravelServices()?.getOrNull(0)?.dpKey
            }

            override val umeFlightExtraService1H5Url: String? get() {
                return TravelCenter.getTravelServices()?.getOrNull(0)?.h5Url
            }

            override val umeFlightExtraService1Text: String? get() {
                return TravelCenter.getTravelServices()?.getOrNull(0)?.serviceName
            }

            override val umeFlightExtraService2DpKey: String? get() {
                return TravelCenter.getTravelServices()?.getOrNull(1)?.dpKey
            }

            override val umeFlightExtraService2H5Url: String? get() {
                return TravelCenter.getTravelServices()?.getOrNull(1)?.h5Url
            }

            override val umeFlightExtraService2Text: String? get() {
                return TravelCenter.getTravelServices()?.getOrNull(1)?.serviceName
            }
        }

    override val umeCardResourcesProvider: UmeCardResourcesProvider
        get() = ResourcesProviderImpl()

    override val umeCardViewProvider: UmeCardViewProvider
        get() = object : UmeCardViewProvider {
            // Copies the delegate's boarding-service views into a newly allocated array of the
            // SDK's element type. Each element must already be a UmeCardBoardingView for the add
            // call to compile.
            override val umeFlightBoardingViews: Array<UmeCardBoardingView> get() {
                val boardingViews = this@TravelCardDelegate.boardingServiceGroupDelegate.boardingServices
                val list = ArrayList<UmeCardBoardingView>(boardingViews.size)
                for (boardingView in boardingViews) {
                    list.add(boardingView)
                }
                return list.toTypedArray()
            }

            // Same copy as above for the extra-service views, giving a fresh array on each read.
            override val umeFlightExtraViews: Array<UmeCardExtraServiceView> get() {
                val extraServiceViews = this@TravelCardDelegate.extraServiceGroup.extraServices
                val list = ArrayList<UmeCardExtraServiceView>(extraServiceViews.size)
                for (extraServiceView in extraServiceViews) {
                    list.add(extraServiceView)
                }
                return list.toTypedArray()
            }

            // This getter and those below return live views owned by the delegates and not copies,
            // so any text the SDK sets appears on the card immediately.
            override val umeDepartureDateView: TextView get() {
                return this@TravelCardDelegate.departureInfoDelegate.departureDateView
            }

            override val umeFlightAbnormalInfoView: TextView get() {
                return this@TravelCardDelegate.abnormalInfoDelegate.abnormalInfoView
            }

            override val umeFlightCurrentView: View get() {
                return this@TravelCardDelegate.currentTravelDelegate.currentTravelView
            }

            override val umeFlightDeptPlannedTimeView: TextView get() {
                // The departure station, time and planned-time views all come from
                // departureStationInfo, and the destination ones from arrivalStationInfo.
                return this@TravelCardDelegate.trainFlightInfoDelegate.departureStationInfo.plannedTimeView
            }

            override val umeFlightDeptStationView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.departureStationInfo.getStationView()
            }

            override val umeFlightDeptTimeView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.departureStationInfo.getTimeView()
            }

            override val umeFlightDestPlannedTimeView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.arrivalStationInfo.plannedTimeView
            }

            override val umeFlightDestStationView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.arrivalStationInfo.getStationView()
            }

            override val umeFlightDestTimeView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.arrivalStationInfo.getTimeView()
            }

            override val umeFlightNearInfoBottomView: TextView get() {
                return this@TravelCardDelegate.nearTravelDelegate.nearDeptTimeAndStationView
            }

            override val umeFlightNearInfoTopView: TextView get() {
                return this@TravelCardDelegate.nearTravelDelegate.nearDeptDateAndNoView
            }

            override val umeFlightNearView: View get() {
                return this@TravelCardDelegate.nearTravelDelegate.nearTravelView
            }

            override val umeFlightNumberView: TextView get() {
                return this@TravelCardDelegate.trainFlightInfoDelegate.numberInfo.numberView
            }

            override val umeFlightTravelDaysView: TextView get() {
                // The SDK's travel-days view is the arrival station's cross-day view.
                return this@TravelCardDelegate.trainFlightInfoDelegate.arrivalStationInfo.crossDayView
            }

            override val umeFlightWeatherAreaView: View get() {
                // The weather area, icon and info views all belong to departureInfoDelegate, even
                // though they are named for the destination.
                return this@TravelCardDelegate.departureInfoDelegate.destWeatherInfoView
            }

            override val umeFlightWeatherIconView: ImageView get() {
                return this@TravelCardDelegate.departureInfoDelegate.destWeatherIconView
            }

            override val umeFlightWeatherInfoView: TextView get() {
                // The SDK's weather-info text goes into the temperature view.
                return this@TravelCardDelegate.departureInfoDelegate.destWeatherTemperatureView
            }
        }

    /**
     * Delegate that is switched by setUmeUnauthorizedTipVisible.
     */
    val unauthorizedTipDelegate: UnauthorizedTipDelegate

    fun hideContent()

    fun hideTrain12306Group()

    fun onCardAttached()

    fun onCardDetached()

    fun refreshData()

    fun refreshTravelInfo()

    fun setMarginTopPixels(pixels: Int)

    /**
     * Both values are nullable, so implementers must handle a missing number or event.
     */
    fun setTrain12306Info(number: String?, event: String?)

    fun updateDepartureInfo(date: String? = null, time: String? = null)

    /**
     * showUmeFlightInfo calls this method with only showFlightInfo set, which leaves status and
     * statusDescription at their null defaults.
     */
    fun updateFlightStatus(showFlightInfo: Boolean?, status: String? = null, statusDescription: String? = null)
}
