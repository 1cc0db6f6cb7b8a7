/*
 * Exposes a departure date view and destination weather views to the delegate through property
 * getters, so the delegate fills text and icons while this view only binds children and switches
 * visibility. showLoading makes the date visible, hideLoading sets the weather block to gone, and
 * refresh shows it again.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.card.DestinationWeatherCardView as TravelDepartureInfoDelegate
import widget.util.ViewExtensions

class TravelDepartureInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), TravelDepartureInfoDelegate {

    lateinit var dateView: TextView
    private lateinit var weatherIcon: ImageView
    lateinit var weatherTv: TextView
    lateinit var weatherInfoView: View

    override fun showLoading() {
        ViewExtensions.showVisible(dateView)
    }

    override fun hideLoading() {
        ViewExtensions.hideGone(weatherInfoView)
    }

    override fun refresh() {
        ViewExtensions.showVisible(weatherInfoView)
    }

    override val departureDateView: TextView get() = dateView

    override val destWeatherIconView: ImageView get() = weatherIcon

    override val destWeatherInfoView: View get() = weatherInfoView

    override val destWeatherTemperatureView: TextView get() = weatherTv

    /**
     * Every getter returns a lateinit field assigned here, so reading one before inflation
     * finishes throws UninitializedPropertyAccessException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        dateView = requireViewById(R.id.travel_departure_date)
        weatherIcon = requireViewById(R.id.travel_destination_weather_icon)
        weatherTv = requireViewById(R.id.travel_destination_weather_info)
        weatherInfoView = requireViewById(R.id.travel_departure_weather_info_view)
    }
}
