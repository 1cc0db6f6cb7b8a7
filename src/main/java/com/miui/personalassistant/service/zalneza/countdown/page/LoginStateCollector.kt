package com.miui.personalassistant.service.zalneza.countdown.page

import kotlinx.coroutines.flow.FlowCollector

// Passes each emitted login state on to the view model's login status.
class LoginStateCollector<T>(val model: CountDownViewModel): FlowCollector<T> {
    /**
     * The cast throws ClassCastException unless every emitted value is a Boolean.
     */
    override suspend fun emit(value: T) {
        model.loginState.postValue(value as Boolean)
    }
}
