/*
 * Holds two process-wide coroutine scopes that callers share, one on the IO dispatcher and one on
 * the main thread.
 */
package com.miui.personalassistant.service.zalneza.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {
    /**
     * The SupervisorJob keeps one failed child from cancelling its siblings or the scope.
     */
    @kotlin.jvm.JvmField val ioContext = Dispatchers.IO + SupervisorJob()
    @kotlin.jvm.JvmField val mainContext = Dispatchers.Main + SupervisorJob()

    @kotlin.jvm.JvmField
    val ioScope = CoroutineScope(ioContext)

    @kotlin.jvm.JvmField
    val mainScope = CoroutineScope(mainContext)
}
