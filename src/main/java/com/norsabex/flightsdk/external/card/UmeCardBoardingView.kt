/*
 * One boarding entry on a card: a name label and a content label.
 */
package com.norsabex.flightsdk.external.card

import android.widget.TextView

interface UmeCardBoardingView {
    val umeFlightNameView: TextView
    val umeFlightContentView: TextView
}
