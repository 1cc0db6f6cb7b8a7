package com.miui.personalassistant.service.travel.util.bind

/**
 * Reports the install outcome. A failure names the package that failed.
 */
interface AppInstallCallback {
    fun onInstalled()

    fun onInstallFailed(packageName: String)

}
