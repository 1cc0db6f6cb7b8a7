/*
 * Carries the inputs for a weather lookup. Only timestamp is required, and locale defaults to the
 * JVM default locale, read when each instance is built.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import java.util.Locale

data class TravelWeatherParams(
    val latitude: Double?,
    val longitude: Double?,
    val station: String?,
    val city: String?,
    val timestamp: Long,
    val locale: String? = Locale.getDefault().toString()
)
