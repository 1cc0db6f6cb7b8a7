/*
 * Gives the departure or arrival station list, which may be null, and closes the selector.
 */
package com.miui.personalassistant.travelservice.card

import android.widget.ListView

interface StationSelector {
    fun getStationListView(isArrival: Boolean): ListView?
    fun dismiss()
}
