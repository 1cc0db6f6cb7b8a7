/*
 * Shared coroutine context that runs travel network work on the IO dispatcher under a fixed name.
 */
package com.miui.personalassistant.service.travel.network

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object TravelCoroutineContexts {
    @JvmField
    val coroutineContext:CoroutineContext = Dispatchers.IO + CoroutineName("AbroadServiceRequestManager")
}
