/*
 * Holds one shared coroutine context that runs on the IO dispatcher under a fixed coroutine name.
 */
package com.miui.personalassistant.service.travel.views

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

internal object TravelCoroutineContext {
    val coroutineContext: CoroutineContext = Dispatchers.IO + CoroutineName("TravelRecommendCardApplier")
}
