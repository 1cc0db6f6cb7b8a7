/*
 * Shows a travel number with an icon that marks it as a flight or a train, while the number text
 * itself is written by the delegate through numberView. showFlightNumber and showTrainNumber each
 * swap the icon and record the mode in trainTravel, so the flag always matches the last icon
 * chosen.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.card.FlightNumberInfo as TravelNumberDelegate

class TravelTrainFlightNumberView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : TravelBaseView(context, attributeSet), TravelNumberDelegate {
    lateinit var trainOrFlightIcon: ImageView
    lateinit var trainOrFlightNumberTv: TextView
    /**
     * False until showTrainNumber is called.
     */
    var trainTravel = false

    override val numberView: TextView
        get() = trainOrFlightNumberTv

    override fun onFinishInflate() {
        super.onFinishInflate()
        trainOrFlightIcon = requireViewById(R.id.travel_train_flight_icon)
        trainOrFlightNumberTv = requireViewById(R.id.travel_train_flight_number)
    }

    override fun showFlightNumber() {
        trainOrFlightIcon.setImageResource(R.drawable.pa_ic_travel_plane)
        trainTravel = false
    }

    override fun showTrainNumber() {
        trainOrFlightIcon.setImageResource(R.drawable.pa_ic_travel_train)
        trainTravel = true
    }
}
