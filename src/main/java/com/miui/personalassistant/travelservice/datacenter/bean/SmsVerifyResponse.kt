package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * sms to server result
 *
 */
data class SmsVerifyResponse(
    var flightInfos: List<LocalTravelInfo.SmsTravelInfoFromServerFlightNoInfo>? = null,
    var trainInfos: List<LocalTravelInfo.SmsTravelInfoFromServerTrainInfo>? = null,
    var invalidInfos: List<LocalTravelInfo.SmsTravelInvalidInfo>? = null
)
