/*
 * Bind state for one cpCode; isBind is the only mutable field, so callers can update it in place.
 */
package com.miui.personalassistant.service.travel.bean

import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

data class CpBindResult(
    val cpCode: String,
    var isBind: Boolean,
    val cpBindInfo: TravelCpBindInfo
)
