/*
 * Coroutine exception handler that prints each exception it receives to standard output and does
 * nothing else.
 */
package com.miui.personalassistant.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class GlobalCoroutineExceptionHandler : CoroutineExceptionHandler {
    /**
     * Uses the CoroutineExceptionHandler key, so context lookups find this as the exception
     * handler.
     */
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Coroutine exception: $exception") // 全局捕获异常
    }
}
