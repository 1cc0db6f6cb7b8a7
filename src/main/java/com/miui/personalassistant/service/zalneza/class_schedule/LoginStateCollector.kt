package com.miui.personalassistant.service.zalneza.class_schedule

import kotlinx.coroutines.flow.FlowCollector

// Passes each emitted login state on to the view model's login status.
class LoginStateCollector<T>(val model: ClassScheduleViewModel): FlowCollector<T> {
    /**
     * The cast throws ClassCastException unless every emitted value is a Boolean.
     */
    override suspend fun emit(value: T) {
        model.loginStatus.postValue(value as Boolean)
    }
}
