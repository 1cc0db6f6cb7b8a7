package com.miui.personalassistant.service.zalneza.common.util.callback

import kotlinx.coroutines.CoroutineScope

/**
 * Holds error info for the error path; it may be null.
 */
internal class OnErrorAction(
    private val data: DebugErrorInfo?
) {
    // The owning callback is never set, so this always fails.
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        throw NullPointerException()
    }
}
