package com.miui.personalassistant.service.zalneza.food.page

import androidx.lifecycle.b0_2
import com.miui.personalassistant.service.zalneza.common.BaseViewModel

class FoodViewModel : BaseViewModel() {

    /**
     * FoodFragment observes this and passes each value to onLogin.
     */
    val loginState = b0_2<Boolean>()

}
