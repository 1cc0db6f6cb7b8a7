/*
 * Parameters for looking up a destination by coordinates, station or city at a given timestamp.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import java.util.Locale

/**
 * locale is read from Locale.getDefault() each time an instance is built without one.
 */
data class TravelDestLocationInfoParams(
    val latitude: Double?,
    val longitude: Double?,
    val station: String?,
    val city: String?,
    val timestamp: Long,

    val locale: String? = Locale.getDefault().toString()
)
