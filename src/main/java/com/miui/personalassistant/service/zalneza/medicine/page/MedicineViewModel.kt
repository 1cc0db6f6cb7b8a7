/*
 * Looks up the account login state off the main thread and publishes it through loginState; each
 * checkMiAccountLogin call posts one new value.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.utils.AccountUtils
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers

class MedicineViewModel : BaseViewModel() {
    val loginState = MutableLiveData<Boolean>()
    fun checkMiAccountLogin() {
        launchUI {
            flow {
                // flowOn(Dispatchers.IO) moves only this emitting block, so the account check runs
                // on IO while collection stays in the launching coroutine.
                emit(AccountUtils.isLoggedIn(PAApplication.appContext))
            }.flowOn(Dispatchers.IO)
                .collect {
                    // postValue hands the value to the main thread, whichever thread collect runs
                    // on.
                    loginState.postValue(it)
                }
        }
    }
}
