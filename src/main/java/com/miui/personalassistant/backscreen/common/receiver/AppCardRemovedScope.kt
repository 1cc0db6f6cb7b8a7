/*
 * Shared coroutine context that combines the IO dispatcher with a fixed coroutine name.
 */
package com.miui.personalassistant.backscreen.common.receiver

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

val appCardRemovedContext: CoroutineContext =
    Dispatchers.IO + CoroutineName("AppCardRemovedReceiver")
