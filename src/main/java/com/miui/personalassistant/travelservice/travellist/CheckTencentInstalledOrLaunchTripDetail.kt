/*
 * Checks whether a given package is installed and, if so, opens the detail for the CrgtTravelInfo.
 * In both cases it clears the launching flag.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo

internal suspend fun TravelListLauncherImpl.checkTencentInstalledOrLaunchTripDetail(travelInfo: CrgtTravelInfo) {
    // appInstallChecker must be set, or the !! throws before launching is cleared.
    val installed = appInstallChecker!!.isInstalled("com.tencent.mm")
    if (installed) {
        Log.i("Travel.TravelListLauncherImpl", "checkTencentInstalledOrLaunchTripDetail: install success, start launch")
        launchCrgtDetail(travelInfo)
    } else {
        Log.e("Travel.TravelListLauncherImpl", "checkTencentInstalledOrLaunchTripDetail failed: tencent install fail.")
    }
    launching = false
}
