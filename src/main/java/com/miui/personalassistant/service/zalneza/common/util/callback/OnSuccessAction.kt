package com.miui.personalassistant.service.zalneza.common.util.callback

import kotlinx.coroutines.CoroutineScope

/**
 * Holds a success payload of any type; it may be null.
 */
internal class OnSuccessAction(
    private val data: Any?
) {
    // The owning callback is never set, so this always fails.
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        throw NullPointerException()
    }
}
