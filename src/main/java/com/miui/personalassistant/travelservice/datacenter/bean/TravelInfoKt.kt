/*
 * Shared integer codes for trip type, trip source, manual data origin, ticket actions and local
 * train status, plus a check for whether a local flight crosses the China border. The JvmName
 * annotation keeps the generated Java class named TravelInfoKt.
 */
@file:JvmName("TravelInfoKt")

package com.miui.personalassistant.travelservice.datacenter.bean

import android.os.Build

const val TRAVEL_TYPE_FLIGHT = 1
const val TRAVEL_TYPE_TRAIN = 2

const val TRAVEL_SOURCE_SMS = 1
const val TRAVEL_SOURCE_CRGT = 2
const val TRAVEL_SOURCE_UME = 3
const val TRAVEL_SOURCE_MANUAL = 4
const val TRAVEL_SOURCE_AICR = 5

const val MANUAL_TRAVEL_DATA_SOURCE_SERVER = 1
const val MANUAL_TRAVEL_DATA_SOURCE_LOCAL = 2

const val TRAVEL_TICKET_ACTION_TYPE_PAY = 1
const val TRAVEL_TICKET_ACTION_TYPE_CANCEL = 2
const val TRAVEL_TICKET_ACTION_TYPE_CHANGE = 3

private const val LOCAL_TRAIN_STATUS_CODE_ON_TIME = 1 //准点
private const val LOCAL_TRAIN_STATUS_CODE_ON_TIME_EXPECTED = 2 //正点预计
private const val LOCAL_TRAIN_STATUS_CODE_DELAYED = 3 //晚点
private const val LOCAL_TRAIN_STATUS_CODE_EARLY = 4 //早点
private const val LOCAL_TRAIN_STATUS_CODE_CANCELED = 5 //取消

fun LocalTravelInfo.isInternationalFlight(): Boolean {
    // Returns false on any device other than "lhasa" (compared ignoring case) and when there is no
    // server flight data. Country codes are used when both are present; otherwise both country
    // names must be present. Either way, the flight counts as international only if the two sides
    // differ and one of them is China. For example, "CN" and "JP" give true, while "US" and "JP"
    // give false.
    if (!"lhasa".equals(Build.DEVICE, true)) {
        return false
    }
    val flightInfo = flightInfoFromServer ?: return false
    val depCountryCode = flightInfo.depCountryCode
    val arrCountryCode = flightInfo.arrCountryCode
    if (depCountryCode.isNullOrEmpty() || arrCountryCode.isNullOrEmpty()) {
        val depCountryName = flightInfo.depCountryName
        val arrCountryName = flightInfo.arrCountryName
        if (depCountryName.isNullOrEmpty() || arrCountryName.isNullOrEmpty()) {
            return false
        }
        if (depCountryName == arrCountryName) {
            return false
        }
        return depCountryName == "中国" || arrCountryName == "中国"
    }
    if (depCountryCode == arrCountryCode) {
        return false
    }
    return depCountryCode == "CN" || arrCountryCode == "CN"
}

private const val SMS_TRAVEL_DEST_LNG_SPLIT_FLAG = "|"

private const val TAG = "travelService_TravelInfo"
const val ENCODE_FLAG = 1
private const val TRAVEL_DATABASE_ENCODE_ALIAS = "travel_database"
private const val TRAVEL_TRAIN_UN_KNOW_SEAT_NUM = "unKnowSeatNum"
private const val TRAVEL_TRAIN_UN_KNOW_CHECK_POINT = "unKnowCheckPoint"
