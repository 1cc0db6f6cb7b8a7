package com.miui.personalassistant.service.travel.viewmodel

import android.util.Log
import com.miui.personalassistant.service.travel.bean.UnBindResult

/**
 * Cached state and authority change only on success, but the result keyed "norsabex" is posted
 * either way.
 */
internal suspend fun TravelCpBindViewModel.unbindCpUmeBlock() {
    val success = cpUmeBindHelper.unbind()
    Log.i("Travel.TravelCpBindViewModel", "unbindCpUme -> unbindSuccess: $success")
    if (success) {
        findUmeResult()?.also {
            it.isBind = false
            it.cpBindInfo.bindStatus = 0
        }
        updateAuthorityInfo()
    }
    cpBindRepository.value.value = UnBindResult("norsabex", success)
}
