/*
 * A suspending TravelLauncher extension that fetches the travel CP info list and picks the "12306"
 * entry. It passes that entry, with the delegate's activity, to the status delegate's
 * cpBindHelper. If no entry matches, it returns early with an error log.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.travelservice.TravelCenter

/**
 * 拉起 12306 授权页面
 */
internal suspend fun TravelLauncher.startCrgtAuthorize() {
    Log.i("Travel.TravelLauncher", "startCrgtAuthorize -> getCpBindInfo")

    val allCpInfoList = TravelCenter.authority.fetchTravelCpInfoList(false)
    val cpBindInfo = findCpBindInfo(allCpInfoList, "12306")
    if (cpBindInfo == null) {
        Log.e("Travel.TravelLauncher", "startCrgtAuthorize failed: cpBindInfo = null")
        return
    }

    Log.i("Travel.TravelLauncher", "startCrgtAuthorize -> start bind")

    // If statusDelegate is null, a successful lookup still ends here without binding or logging
    // anything.
    TravelItemGlobals.statusDelegate?.let { delegate ->
        Log.i("travelService_TravelListCpBindImpl", "onBindCpCrgt")
        val activity: TravelListActivity = delegate.activity
        delegate.cpBindHelper.bindCrgt(activity, cpBindInfo)
    }
}
