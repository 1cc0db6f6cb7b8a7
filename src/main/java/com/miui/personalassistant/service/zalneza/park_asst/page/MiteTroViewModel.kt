package com.miui.personalassistant.service.zalneza.park_asst.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import miui.accounts.ExtraAccountManager

class MiteTroViewModel : BaseViewModel() {
    /**
     * Holds no value until checkMiAccountLogin runs, then true when an account is found and false
     * otherwise.
     */
    val loginResult = MutableLiveData<Boolean>()

    // Publishes whether a Xiaomi account is signed in
    fun checkMiAccountLogin() {
        // Assigning value directly, not postValue, requires this block to run on the main thread.
        launchUI {
            loginResult.value = ExtraAccountManager.getXiaomiAccount(PAApplication.appContext) != null
        }
    }
}
