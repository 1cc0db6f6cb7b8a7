/*
 * Sets cpBindPending while the UME helper's preBind runs with the given scheme and clears it once
 * the call returns. PreBindUmeListener also clears it.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

internal suspend fun TravelCpBindViewModel.preBindCpUmeBlock(activity: Activity, cpBindInfo: TravelCpBindInfo, activityScheme: String) {
    cpBindPending = true
    cpUmeBindHelper.preBind(activity, cpBindInfo, activityScheme,
        listener = PreBindUmeListener(this, cpBindInfo)
    )
    cpBindPending = false
}
