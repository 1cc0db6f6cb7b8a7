package com.miui.personalassistant.service.zalneza.food.page

import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class FoodViewModel : BaseViewModel() {

    /**
     * FoodFragment observes this and passes each value to onLogin.
     */
    val loginState = MutableLiveData<Boolean>()

}
