package com.norsabex.flightsdk.external.card

import android.widget.TextView

/**
 * One boarding slot, made of a name label and its content text.
 */
interface UmeCardBoardingView {
    fun getUmeFlightNameView(): TextView
    fun getUmeFlightContentView(): TextView
}
