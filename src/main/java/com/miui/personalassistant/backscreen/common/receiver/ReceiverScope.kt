/*
 * Gives the receiver's coroutines a shared context: the IO dispatcher plus a fixed coroutine name
 * for debugging.
 */
package com.miui.personalassistant.backscreen.common.receiver

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

/**
 * BroadcastReceiver 专用协程上下文：IO 调度器 + 协程名。
 */
internal object ReceiverScope {

    val scope: CoroutineContext =
        Dispatchers.IO + CoroutineName("AppCardRemovedReceiver")
}
