/*
 * Holds a pushed travel message as a command, a topic and a nested payload of event fields, nearly
 * all nullable.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TravelPushMsg(
    val cmd: String?,
    val topic: String?,
    val data: TravelMsgData?
) {

    data class TravelMsgData(
        val cpCode: String?,
        val openId: String?,
        val androidId: String?,
        val actionTime: Long = -1,
        val detailId: String?,
        val eventId: String?,
        val statusId: String?,
        val eventEndTime: String?,
        val action: Int?
    )

}
