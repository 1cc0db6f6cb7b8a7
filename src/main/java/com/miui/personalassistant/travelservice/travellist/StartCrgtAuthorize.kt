/*
 * Finds the bind info for ccrgt through findCpBindInfo and passes it to the bind delegate for
 * authorization. It stops with a log if none is found or it has no appletId.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter

internal suspend fun TravelListLauncherImpl.startCrgtAuthorize() {
    val cpBindInfo = findCpBindInfo(TravelCenter.cpInfoHolder.loadCpBindInfos(false), "ccrgt")
    if (cpBindInfo == null) {
        Log.e("Travel.TravelListLauncherImpl", "startCrgtAuthorize failed: cpBindInfo = null")
        return
    }
    if (cpBindInfo.appletId.isNullOrEmpty()) {
        Log.e("Travel.TravelListLauncherImpl", "startCrgtAuthorize failed: appletId is empty")
        return
    }
    // This is skipped silently when cpBindDelegate is null.
    cpBindDelegate?.authorizeCrgt(cpBindInfo)
}
