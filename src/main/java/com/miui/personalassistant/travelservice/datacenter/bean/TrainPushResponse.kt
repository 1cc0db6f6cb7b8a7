/*
 * Carries a non-null list of TrainPushMsg entries, which may be empty.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class TrainPushResponse(
    val trainPushInfos:List<TrainPushMsg>
)
