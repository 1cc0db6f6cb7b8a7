/*
 * Holds three required, immutable string identifiers, which are compared by value.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TrainPushParamsInfo(
    val openId12306: String,
    val cpCode: String,
    val deviceId: String,
)
