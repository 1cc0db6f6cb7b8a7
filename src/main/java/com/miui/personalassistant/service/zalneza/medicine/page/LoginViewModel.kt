/*
 * Exposes one observable Boolean, loginLiveData, that carries a login state to its observers.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class LoginViewModel : BaseViewModel() {
    val loginLiveData = MutableLiveData<Boolean>()
}
