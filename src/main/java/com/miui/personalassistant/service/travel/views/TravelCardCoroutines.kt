/*
 * Shared coroutine context for travel card work: Default dispatcher, with a fixed coroutine name.
 */
package com.miui.personalassistant.service.travel.views

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object TravelCardCoroutines {
    val coroutineContext: CoroutineContext = Dispatchers.Default + CoroutineName("TravelRecommendCardApplier")
}
