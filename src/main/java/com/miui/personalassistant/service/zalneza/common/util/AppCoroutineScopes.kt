/*
 * Shared IO and main-thread scopes. Each has its own SupervisorJob, so one failed child does not
 * cancel its siblings.
 */
package com.miui.personalassistant.service.zalneza.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppCoroutineScopes {
    val ioContext = Dispatchers.IO + SupervisorJob()

    val ioScope = CoroutineScope(ioContext)

    val mainContext = Dispatchers.Main + SupervisorJob()

    val mainScope = CoroutineScope(mainContext)
}
