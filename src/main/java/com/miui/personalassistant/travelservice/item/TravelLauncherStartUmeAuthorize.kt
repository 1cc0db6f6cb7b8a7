/*
 * A suspending TravelLauncher extension that looks up the "norsabex" entry in the fetched travel
 * CP list and starts its binding through the status delegate's cpBindHelper. Unlike the 12306
 * flow, it also requires a non-empty clientKey before binding.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.travelservice.TravelCenter

/**
 * 拉起 norsabex 授权页面
 */
internal suspend fun TravelLauncher.startUmeAuthorize() {
    Log.i("Travel.TravelLauncher", "startUmeAuthorize.launch -> getCpBindInfo")

    val allCpInfoList = TravelCenter.authority.fetchTravelCpInfoList(false)
    // Without bind info for "norsabex", no binding starts.
    val cpBindInfo = findCpBindInfo(allCpInfoList, "norsabex")
    if (cpBindInfo == null) {
        Log.e("Travel.TravelLauncher", "startUmeAuthorize failed: cpBindInfo = null")
        return
    }
    val umeAppId = cpBindInfo.clientKey
    // A null or empty clientKey stops the flow before any bind attempt.
    if (umeAppId.isNullOrEmpty()) {
        Log.e("Travel.TravelLauncher", "startUmeAuthorize failed: umeAppId is empty")
        return
    }

    Log.i("Travel.TravelLauncher", "startUmeAuthorize.launch -> start bind")

    // If no status delegate is set, nothing is bound and nothing is logged past this point.
    TravelItemGlobals.statusDelegate?.let { delegate ->
        Log.i("travelService_TravelListCpBindImpl", "onBindCpUme")
        val activity: TravelListActivity = delegate.activity
        delegate.cpBindHelper.bindUme(activity, cpBindInfo, "pa://travel/list?schemedata=")
    }
}
