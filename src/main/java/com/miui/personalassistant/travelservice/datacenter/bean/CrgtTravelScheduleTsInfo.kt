/*
 * Holds one station stop of a train schedule as a data class, so equality, hashing and copy come
 * from the constructor fields.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * Every field is nullable and defaults to null, so a stop can be built from any subset of values.
 */
data class CrgtTravelScheduleTsInfo (
    val name: String? = null,
    val nameFlag: String? = null,
    val startTimeStamp: Int? = null,
    val realStartTimeStamp: Int? = null,
    val startTime: String? = null,
    val arriveTimeStamp: Int? = null,
    val realArriveTimeStamp: Int? = null,
    val arriveTime: String? = null,
    val trainNumber: String? = null,
    val stopMin: Int? = null,
    val city: String? = null,
    val index: Int? = null,
    val addDay: Int? = null,
    val miles: Float? = null,
    val passStationFlag: Int? = null,
    val statusMsg: String? = null,
    val status: Int? = null,
    val takeTime: String? = null,
    val arrivedStation: Int? = null,
    val trainStop: String? = null,
    val checkPoint: String? = null
)
