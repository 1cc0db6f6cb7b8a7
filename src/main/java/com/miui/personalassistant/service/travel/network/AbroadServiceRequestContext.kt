/*
 * Provides one shared coroutine context that runs request work on the IO dispatcher under a fixed
 * coroutine name.
 */
package com.miui.personalassistant.service.travel.network

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object AbroadServiceRequestContext {

    val requestContext: CoroutineContext =
        Dispatchers.IO + CoroutineName("AbroadServiceRequestManager")

}
