/*
 * Supplies one shared coroutine context that runs work on the IO dispatcher under a fixed
 * coroutine name.
 */
package com.miui.personalassistant.service.stock

import android.annotation.SuppressLint
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * As a singleton object, every caller gets the same context instance.
 */
object StockJobContext {
    // Context the stock update job's coroutine runs in.
    @SuppressLint("SpecifyJobSchedulerIdRange")
    @JvmField
    val schedulerContext: CoroutineContext = Dispatchers.IO + CoroutineName("PASchedulerService")
}
