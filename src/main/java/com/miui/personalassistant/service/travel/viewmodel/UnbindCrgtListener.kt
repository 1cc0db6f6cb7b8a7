/*
 * Applies the Crgt unbind outcome to the view model and publishes an UnBindResult keyed "12306"
 * through cpBindRepository.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.util.Log
import com.miui.personalassistant.service.travel.bean.UnBindResult
import com.miui.personalassistant.service.travel.util.bind.OnCrgtUnbindListener

class UnbindCrgtListener(
    private val viewModel: TravelCpBindViewModel
) : OnCrgtUnbindListener {
    override fun onSuccess() {
        Log.i("Travel.TravelCpBindViewModel", "unbindCpCrgt success.")
        viewModel.run {
            // When findCrgtResult returns null, only the authority refresh and the result post
            // happen.
            val cpBindResult = findCrgtResult()
            if (cpBindResult != null) {
                cpBindResult.isBind = false
                cpBindResult.cpBindInfo.bindStatus = 0
            }
            updateAuthorityInfo()
            cpBindRepository.value.value = UnBindResult("12306", true)
        }
    }

    /**
     * On failure, the cached entry and authority info are left unchanged. Only the false result is
     * posted.
     */
    override fun onFailure() {
        val errorMsg = "unbind crgt request failed"
        Log.e("Travel.TravelCpBindViewModel", "unbindCpCrgt failed: $errorMsg")
        viewModel.cpBindRepository.value.value = UnBindResult("12306", false)
    }
}
