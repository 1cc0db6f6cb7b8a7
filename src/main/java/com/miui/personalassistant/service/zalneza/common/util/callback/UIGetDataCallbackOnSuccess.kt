/*
 * Holds an untyped data value for a suspend handler that is run inside a CoroutineScope supplied
 * by the caller.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

import kotlinx.coroutines.CoroutineScope

internal class UIGetDataCallbackOnSuccess(private val data: Any?) {
    /**
     * Being a suspend operator, it is called as handler(scope) and only from a coroutine or
     * another suspend function.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        throw NullPointerException()
    }
}
