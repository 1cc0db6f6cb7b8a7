/*
 * Opens the given deeplink through launchUmeDetail only when a given package is installed; unlike
 * the other checks, it leaves the launching flag untouched.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log

internal suspend fun TravelListLauncherImpl.checkUmeLaunch(nativeDeeplink: String) {
    val installed = appInstallChecker!!.isInstalled("com.norsabex.android.msky.app")
    if (installed) {
        Log.i("Travel.TravelListLauncherImpl", "checkUmeLaunch ume success, start launch ume detail.")
        launchUmeDetail(nativeDeeplink)
    } else {
        Log.e("Travel.TravelListLauncherImpl", "checkUmeLaunch ume failed")
    }
}
