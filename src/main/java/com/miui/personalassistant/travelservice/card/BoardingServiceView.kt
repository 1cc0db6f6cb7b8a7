/*
 * Extends the SDK boarding view with a service's name and content text views.
 */
package com.miui.personalassistant.travelservice.card

import android.widget.TextView
import com.norsabex.flightsdk.external.card.UmeCardBoardingView

interface BoardingServiceView : UmeCardBoardingView {
    val serviceContentView: TextView
    val serviceNameView: TextView
}
