/*
 * Sets crgtPreBound while bindStateHolder's preBind runs and clears it once the call returns.
 * PreBindCrgtListener also clears it.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

internal suspend fun TravelCpBindViewModel.preBindCpCrgtBlock(activity: Activity, cpBindInfo: TravelCpBindInfo) {
    crgtPreBound = true
    bindStateHolder.value.preBind(activity, cpBindInfo, PreBindCrgtListener(this))
    crgtPreBound = false
}
