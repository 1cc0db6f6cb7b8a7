/*
 * Records a user's travel deletion time with two time-gap parameter sets.
 */
package com.norsabex.flightsdk

data class UmeUserDeleteTravel(
    val deleteTimeSec: Long, //用户删除 时间
    val umeBusinessParamsStg: UmeViewListBusinessPmTimeGap,
    val umeBusinessParamsAtg: UmeViewListBusinessPmTimeGap
)
