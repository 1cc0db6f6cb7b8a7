/*
 * Exposes the current travel view and sets up the bind-flight and bind-train click listeners.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

interface TravelCardView2 {
    val currentTravelView: View
    fun setBindFlightClickListener()
    fun setBindTrainClickListener()
}
