/*
 * Reports as LiveData whether a Xiaomi account is signed in: checkMiAccountLogin runs the account
 * lookup inside launchUI and posts true or false to loginStatus.
 */
package com.miui.personalassistant.service.zalneza.class_schedule

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class ClassScheduleViewModel : BaseViewModel() {

    val loginStatus = MutableLiveData<Boolean>()

    fun checkMiAccountLogin() {
        launchUI {
            // postValue may be called from any thread, and observers receive the value later on
            // the main thread.
            loginStatus.postValue(
                ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null
            )
        }
    }

}
