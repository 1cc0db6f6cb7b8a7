package com.miui.personalassistant.travelservice.item

import com.miui.personalassistant.service.travel.util.TravelAppDownloader
import com.miui.personalassistant.service.travel.util.TravelCpBindHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Process-wide holders assigned from outside. Any of them may be null, so readers check before
 * use.
 */
object TravelItemGlobals {

    var viewModelScope: CoroutineScope? = null

    var downloadDelegate: TravelAppDownloader? = null

    var statusDelegate: TravelCpBindHelper? = null

    var sourceTag: String? = null

    /**
     * Volatile, so a provider written on one thread is seen by listeners on other threads.
     */
    @Volatile
    var styleProvider: TravelItemProvider? = null
}
