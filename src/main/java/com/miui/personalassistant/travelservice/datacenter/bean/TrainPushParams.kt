/*
 * Wraps exactly one TrainPushParamsInfo, which is required and never null.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TrainPushParams(
    val info: TrainPushParamsInfo
)
