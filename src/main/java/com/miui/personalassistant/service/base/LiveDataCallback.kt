package com.miui.personalassistant.service.base

/**
 * What a [LiveDataObserver] hands each new LiveData value to ([CallbackDispatcher] is the one
 * implementation: it picks the handling by its type).
 */
interface LiveDataCallback {
    fun invoke(value: Any?): Any?
}
