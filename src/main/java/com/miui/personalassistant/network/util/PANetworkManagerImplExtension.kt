package com.miui.personalassistant.network.util

import com.miui.personalassistant.network.response.exception.ApiException
import app.network.retrofit.AsyncResult

/**
 * Runs [block] and wraps its outcome; an [ApiException] keeps its code and message.
 */
suspend inline fun <T : Any?, D : Any?> getDataMainSafety(block: suspend () -> D): AsyncResult<D> {
    return try {
        AsyncResult.SuccessResult(block())
    } catch (e: Exception) {
        @Suppress("UNCHECKED_CAST")
        (if (e is ApiException) AsyncResult.FailureResult(e.code, e.msg) else AsyncResult.ErrorResult(e)) as AsyncResult<D>
    }
}
