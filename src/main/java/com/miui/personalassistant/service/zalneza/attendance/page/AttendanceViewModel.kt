/*
 * View model for the attendance page's login state. checkMiAccountLogin recomputes the state
 * inside launchUI and posts it to loginState, which AttendanceFragment observes.
 */
package com.miui.personalassistant.service.zalneza.attendance.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import miui.accounts.ExtraAccountManager

class AttendanceViewModel: BaseViewModel() {

    /**
     * Holds no value until checkMiAccountLogin first posts one.
     */
    val loginState = MutableLiveData<Boolean>()

    // Publishes whether a Xiaomi account is signed in
    fun checkMiAccountLogin() {
        launchUI {
            // postValue hands the value to the main thread, so this works from any thread.
            loginState.postValue(
                ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null
            )
        }
    }

}
