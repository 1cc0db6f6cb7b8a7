/*
 * Wraps one set of destination parameters under a single info field.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TravelDestLocationInfoParamsWrapper(
    val info: TravelDestLocationInfoParams
)
