/*
 * Destination result with a location key, city, weather text, country, an abroad flag and a time
 * zone; every field is nullable and defaults to null.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TravelDestLocationInfoResponse(
    val locationKey: String? = null,
    val cityName: String? = null,
    val temperature: String? = null,
    val weather: String? = null,

    val countryName: String? = null,
    val abroad: Boolean? = null,
    val timeZone: Int? = null
)
