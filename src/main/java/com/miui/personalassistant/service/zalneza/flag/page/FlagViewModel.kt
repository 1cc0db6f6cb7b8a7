/*
 * Exposes Xiaomi account sign-in state as LiveData. checkMiAccountLogin computes the state inside
 * launchUI and posts it, so observers receive it asynchronously.
 */
package com.miui.personalassistant.service.zalneza.flag.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class FlagViewModel : BaseViewModel() {
    /**
     * Holds no value until checkMiAccountLogin first posts; true means an account exists.
     */
    val miAccountLogin = MutableLiveData<Boolean>()

    // Publishes whether a Xiaomi account is signed in
    fun checkMiAccountLogin() {
        launchUI {
            miAccountLogin.postValue(
                ExtraAccountManager.getXiaomiAccount(AppContextHolder.appContext) != null
            )
        }
    }
}
