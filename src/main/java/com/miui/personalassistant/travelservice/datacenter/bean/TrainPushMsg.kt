/*
 * Immutable holder for one train push entry, made of four required strings.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TrainPushMsg(
    val detailId: String,
    val eventId: String,
    val statusId: String,
    val eventEndTime: String
)
