/*
 * Loads the full CP bind list with input value 1 under a 6-second timeout and caches it as a
 * mutable list. It then feeds the list to UME SDK init and the authority refresh, and publishes it
 * through cpBindSettings. On timeout, both the cache and the published value become null.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity
import android.util.Log
import com.miui.personalassistant.service.travel.bean.CpBindInput
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.lang.ref.WeakReference

internal suspend fun TravelCpBindViewModel.loadCpBindListBlock(weakActivity: WeakReference<Activity>) {
    try {
        // Exceptions other than TimeoutCancellationException propagate, and cpBindListLoaded is
        // then not set.
        cpBindResults = withTimeout(6_000L) {
            bindHelper.value.loadCpBindResults(CpBindInput(weakActivity, 1))
                ?.toMutableList()
        }
        Log.i("Travel.TravelCpBindViewModel", "cpBindList's length = ${cpBindResults?.size}")
        initUmeSdk(cpBindResults)
        refreshAuthorityInfo(cpBindResults)
        cpBindSettings.value.value = cpBindResults
    } catch (e: TimeoutCancellationException) {
        Log.e("Travel.TravelCpBindViewModel", "loadCpBindList timeout after 6s")
        cpBindResults = null
        cpBindSettings.value.value = null
    }
    cpBindListLoaded = true
}
