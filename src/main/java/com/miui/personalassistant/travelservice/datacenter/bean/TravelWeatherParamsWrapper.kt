/*
 * Nests the weather parameters one level deep under a single info field.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TravelWeatherParamsWrapper(
    val info: TravelWeatherParams,
)
