/*
 * Holds one observable Boolean state, which has no value until something sets it.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class StateViewModel : BaseViewModel() {
    val stateData = MutableLiveData<Boolean>()
}
