/*
 * Checks whether a given package is installed, takes the activityDetail URL from the UmeTravelInfo
 * jump list and opens it, then clears the launching flag whatever the outcome.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.UmeTravelInfo

internal suspend fun TravelListLauncherImpl.checkUmeInstalledOrLaunchTripDetail(travelInfo: UmeTravelInfo) {
    val installed = appInstallChecker!!.isInstalled("com.norsabex.android.msky.app")
    if (installed) {
        Log.i("Travel.TravelListLauncherImpl", "checkUmeInstalledOrLaunchTripDetail: install success, start launch")
        // The last entry keyed "activityDetail" wins.
        val launchUrl = travelInfo.jumpUrlList?.lastOrNull { it.key == "activityDetail" }?.value
        // A null list, no matching key or an empty value all end here, with only a log.
        if (launchUrl.isNullOrEmpty()) {
            Log.e("Travel.TravelListLauncherImpl", "launchUmeDetail failed: launchUrl is empty")
        } else {
            launchUmeDetail(launchUrl)
        }
    } else {
        Log.e("Travel.TravelListLauncherImpl", "checkUmeInstalledOrLaunchTripDetail failed: tencent install fail.")
    }
    launching = false
}
