/*
 * Decides whether a MaMl entry is hidden by looking up its unique code in one of two fixed ID
 * lists. The list is picked from the network environment stored in DataStore. Any stored value
 * other than the online one selects the test list.
 */
package com.miui.personalassistant.picker.business.detail.widget

import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.datastore.DataStore

object TempMaMlAction {
    private const val TAG = "TempMaMlAction"

    /**
     * Used whenever the stored environment differs from the online value.
     */
    private val testMaMlIds = listOf(
        "ma_0217194785473120203233",
        "ma_0217194785466860103181",
        "ma_0217194785466860103090",
        "ma_0217213706785700102184",
        "ma_0217243123475680203024",
        "ma_0217243123488720203155",
        "ma_0217243123465980102902",
        "ma_0217243123465980102893",
        "ma_0216415208374130159711",
        "ma_0217243109241200102770",
        "ma_0216415208374270260081",
        "ma_0216415208374230459994",
        "ma_0217243109241200102619",
        "ma_0216415208374180259854",
    )

    /**
     * Used only when the environment is online, which is also the default when DataStore has no
     * value stored.
     */
    private val productMaMlIds = listOf(
        "ma_0220210813165007026269",
        "ma_0217244027659070163265",
        "ma_0220210813165005015388",
        "ma_0217243197046500162955",
        "ma_0217243169066980262660",
        "ma_0217243169286060262701",
        "ma_0217243168974390162422",
        "ma_0217243168984970162577",
        "ma_0220210813165003011950",
        "ma_0217243200072350163111",
        "ma_0220210813165003022970",
        "ma_0220210813165003047423",
        "ma_0217243200049680163098",
        "ma_0220210813165003028965",
    )

    /**
     * True only on an exact, case-sensitive match in the selected list, so an ID from the test
     * list returns false while online. The log line records the environment flag with each result.
     */
    fun isMaMlHiddenByUniqueCode(implUniqueCode: String): Boolean {
        val netEnvironment = DataStore.getString("network_environment", "net_environment_online")
        val isOnline = "net_environment_online" == netEnvironment
        val isDebug = !isOnline
        val isHidden = if (!isOnline) {
            testMaMlIds.contains(implUniqueCode)
        } else {
            productMaMlIds.contains(implUniqueCode)
        }
        PALog.d(TAG, "environment debug = $isDebug,this MaMl with implUniqueCode = $implUniqueCode, isHidden = $isHidden")
        return isHidden
    }
}
