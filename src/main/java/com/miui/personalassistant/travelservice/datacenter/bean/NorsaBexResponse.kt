/*
 * Holds an optional list of travel cards with a required error code and optional message.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class NorsaBexResponse(
    val mobileCardInfoList: List<UmeTravelInfo>? = null,
    val errCode: Long,
    val errMsg: String? = null,
)
