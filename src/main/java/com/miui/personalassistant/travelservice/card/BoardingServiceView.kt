package com.miui.personalassistant.travelservice.card

import android.widget.TextView
import com.norsabex.flightsdk.external.card.UmeCardBoardingView

/**
 * Adds content and name text accessors to UmeCardBoardingView.
 */
interface BoardingServiceView : UmeCardBoardingView {
    fun getServiceContentView(): TextView
    fun getServiceNameView(): TextView
}
