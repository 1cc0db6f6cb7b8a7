/*
 * Reports whether a Xiaomi account is signed in, for the food page. A caller runs
 * checkMiAccountLogin, and the answer reaches observers through loginState.
 */
package com.miui.personalassistant.service.zalneza.food.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class FoodViewModel : BaseViewModel() {

    /**
     * This is true when an account is found and false otherwise. It holds no value until the first
     * check posts one.
     */
    val loginState = MutableLiveData<Boolean>()

    /**
     * Publishes whether a Xiaomi account is signed in to [loginState].
     */
    fun checkMiAccountLogin() {
        launchUI {
            loginState.postValue(ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null)
        }
    }
}
