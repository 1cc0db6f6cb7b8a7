package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norsabex.flightsdk.external.card.UmeCardExtraServiceView

/**
 * Adds container, icon and name accessors to UmeCardExtraServiceView, plus showService and
 * hideService.
 */
interface ExtraServiceView : UmeCardExtraServiceView {
    val serviceContainer: View
    val serviceIconView: ImageView
    val serviceNameView: TextView
    fun showService()
    fun hideService()
}
