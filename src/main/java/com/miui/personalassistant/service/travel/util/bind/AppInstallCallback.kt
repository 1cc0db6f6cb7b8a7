package com.miui.personalassistant.service.travel.util.bind

/**
 * Reports the install outcome. A failure carries a message saying what failed.
 */
interface AppInstallCallback {
    fun onInstalled()

    fun onInstallFailed(message: String)

}
