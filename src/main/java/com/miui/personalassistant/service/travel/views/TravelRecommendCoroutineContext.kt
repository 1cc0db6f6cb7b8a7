/*
 * Provides one shared coroutine context: the IO dispatcher with a fixed coroutine name.
 */
package com.miui.personalassistant.service.travel.views

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object TravelRecommendCoroutineContext {
    val travelContext = Dispatchers.IO + CoroutineName("TravelRecommendCardController")
}
