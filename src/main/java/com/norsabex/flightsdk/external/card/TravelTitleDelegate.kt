/*
 * Exposes a card title's text and root views, plus calls to show or hide its container and icon.
 */
package com.norsabex.flightsdk.external.card

import android.view.View
import android.widget.TextView

interface TravelTitleDelegate {
    val titleView: TextView
    val titleRootView: View
    fun showTitleContainer()

    fun hideTitleContainer()

    fun hideIconView()

    fun showIconView()
}
