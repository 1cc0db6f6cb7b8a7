/*
 * One extra-service entry: name label, icon and root view, with a toggle for the icon's
 * visibility.
 */
package com.norsabex.flightsdk.external.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface UmeCardExtraServiceView {
    val umeFlightNameView: TextView
    val umeFlightIconView: ImageView
    val umeFlightRootView: View
    fun setUmeServiceIconVisible(visible: Boolean)
}
