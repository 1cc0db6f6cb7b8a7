/*
 * Parameters for verifying locally stored trips: a flightBind flag, an androidId and one entry per
 * scheduled trip.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class LocalTravelVerifyParams(
    val flightBind: Boolean,
    val androidId: String,
    val scheduleInfos: List<LocalTravelVerifyParam>
) {
    /**
     * Only time, the two stations and action are nullable, and action defaults to null.
     */
    data class LocalTravelVerifyParam(
        val type: Int,
        val number: String,
        val date: String,
        val time: String?,
        val startStation: String?,
        val arriveStation: String?,
        val source: Int,
        val action: Int? = null
    )
}
