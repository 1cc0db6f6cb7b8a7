/*
 * Holds the login state for the boarding page; checkMiAccountLogin posts whether an account exists
 * to loginStatus.
 */
package com.miui.personalassistant.service.zalneza.boarding.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class BoardingReminderViewModel: BaseViewModel() {
    val loginStatus = MutableLiveData<Boolean>()

    //检查小米账号登录状态，结果通过loginStatus通知
    fun checkMiAccountLogin() {
        launchUI {
            // postValue delivers from any thread; the value is true only when the account lookup
            // returns non-null.
            loginStatus.postValue(ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null)
        }
    }
}
