/*
 * View model that publishes the Xiaomi account sign-in state as LiveData, which the schedule
 * fragment observes to choose between opening the travel page and adding a login callback.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class ScheduleViewModel : BaseViewModel() {

    val loginResult: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Publishes whether a Xiaomi account is signed in to [loginResult].
     */
    fun checkMiAccountLogin() {
        launchUI {
            // postValue hands the result to observers on the main thread; true means an account
            // exists.
            loginResult.postValue(ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null)
        }
    }
}
