/*
 * Exposes the two text views that show a boarding entry's name and content.
 */
package com.norsabex.flightsdk

import android.widget.TextView

internal interface UmeCardBoardingView {
    val umeFlightNameView: TextView
    val umeFlightContentView: TextView
}
