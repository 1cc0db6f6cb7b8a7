/*
 * Holds the account-login flag observed by the countdown page. Each check posts a new value, even
 * an unchanged one, so observers run again.
 */
package com.miui.personalassistant.service.zalneza.countdown.page

import androidx.lifecycle.MutableLiveData

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.utils.XiaomiAccountUtil

class CountDownViewModel : BaseViewModel() {

    val loginState = MutableLiveData<Boolean>()

    /**
     * Publishes whether a Xiaomi account is logged in to [loginState].
     */
    fun checkMiAccountLogin() {
        launchUI {
            // postValue delivers on the main thread. If several values are posted before dispatch,
            // observers receive only the latest.
            loginState.postValue(XiaomiAccountUtil.hasXiaomiAccount(PAApplication.instance))
        }
    }

}
