/*
 * Coroutine context for PASchedulerService's batch update job: IO dispatcher threads under a
 * coroutine name matching the service.
 */
package com.miui.personalassistant.service.stock

import android.annotation.SuppressLint
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object StockCoroutineContext {
    @SuppressLint("SpecifyJobSchedulerIdRange")
    val context: CoroutineContext = Dispatchers.IO + CoroutineName("PASchedulerService")
}
