/*
 * Holds a weather result. Every field defaults to null, so any value can be absent.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TravelWeatherResponse(
    val locationKey: String? = null,
    val cityName: String? = null,
    val temperature: String? = null,
    val weather: String? = null
)
