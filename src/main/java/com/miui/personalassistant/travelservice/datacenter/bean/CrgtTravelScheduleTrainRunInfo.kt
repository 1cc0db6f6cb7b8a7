/*
 * Holds the running details of one train trip as nullable properties that all default to null, so
 * a caller may set any subset of them. Only startDate is mutable after construction.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * Because this is a data class, equals, hashCode, toString and copy all use all sixteen
 * constructor properties.
 */
data class CrgtTravelScheduleTrainRunInfo (
    val trainNumber: String? = null,
    val firstStation: String? = null,
    val lastStation: String? = null,
    val nextStation: String? = null,
    val nextStationRemainTime: Int? = null,
    val startTime: String? = null,
    val arriveTime: String? = null,
    val startTimeStamp: Int? = null,
    val arriveTimeStamp: Int? = null,
    val minutes: Int? = null,
    val miles: Int? = null,
    val checkPoint: String? = null,
    val runStatusMsg: String? = null,
    val secondTitle: String? = null,
    val thirdTitle: String? = null,
    var startDate: String? = null
)
