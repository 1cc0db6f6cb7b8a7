/*
 * Holds the login result for the anniversary page. checkMiAccountLogin reads the account state
 * inside launchUI and posts it to loginStatus, which the fragment observes.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.utils.UserIdUtils

class AnniversaryViewModel : BaseViewModel() {
    val loginStatus = MutableLiveData<Boolean>()

    fun checkMiAccountLogin() {
        launchUI {
            // postValue dispatches later on the main thread. Several calls before dispatch deliver
            // only the last value.
            loginStatus.postValue(UserIdUtils.hasXiaomiAccount(PAApplication.instance))
        }
    }
}
