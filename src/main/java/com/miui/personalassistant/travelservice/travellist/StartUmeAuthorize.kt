/*
 * Follows the same flow as the ccrgt authorization, but for norsabex: it requires a non-empty
 * clientKey before calling authorizeUme on the bind delegate.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter

internal suspend fun TravelListLauncherImpl.startUmeAuthorize() {
    val cpBindInfo = findCpBindInfo(TravelCenter.cpInfoHolder.loadCpBindInfos(false), "norsabex")
    if (cpBindInfo == null) {
        Log.e("Travel.TravelListLauncherImpl", "startUmeAuthorize failed: cpBindInfo = null")
        return
    }
    if (cpBindInfo.clientKey.isNullOrEmpty()) {
        Log.e("Travel.TravelListLauncherImpl", "startUmeAuthorize failed: umeAppId is empty")
        return
    }
    // Nothing happens if cpBindDelegate is null.
    cpBindDelegate?.authorizeUme(cpBindInfo)
}
