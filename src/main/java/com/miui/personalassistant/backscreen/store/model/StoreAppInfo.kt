/*
 * Immutable app record whose fields fall back to null or zero when omitted.
 */
package com.miui.personalassistant.backscreen.store.model

data class StoreAppInfo(
    val appName: String? = null,
    val appIcon: String? = null,
    val appPackage: String? = null,
    val appVersionCode: Int = 0,
    val installStatus: Int = 0
)
