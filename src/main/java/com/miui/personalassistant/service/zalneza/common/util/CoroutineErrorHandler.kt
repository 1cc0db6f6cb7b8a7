/*
 * Logs uncaught coroutine exceptions with their stack trace, using an empty message when the
 * exception has none. Coroutines find it as a handler only when it is built with
 * CoroutineExceptionHandler's key.
 */
package com.miui.personalassistant.service.zalneza.common.util

import com.miui.personalassistant.utils.AppLog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLog.errorWithException("appMsgBridgeScope", exception.message ?: "", exception)
    }
}
