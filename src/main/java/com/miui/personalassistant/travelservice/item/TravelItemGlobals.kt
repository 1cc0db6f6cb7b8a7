package com.miui.personalassistant.travelservice.item

import com.miui.personalassistant.service.travel.util.CpCrgtBinder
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

    /** Item views, type icons and station texts of the travel list that is showing. */
    val provider: TravelItemProvider? get() = styleProvider

    /** Content descriptions of the travel list's items; null while no list is showing. The list page sets it. */
    var contentDescriptionProvider: TravelItemProvider?
        get() = styleProvider
        set(value) { styleProvider = value }

    /** Date headers of the travel list. */
    val headerProvider: TravelItemProvider? get() = styleProvider

    /** The cp (12306/ume) bind flow of the travel list that is showing. */
    var umeAuthorizeDelegate: CpCrgtBinder? = null

    /** toString() of the list page that set these globals last; only it clears them. */
    var lastCardKey: String? = null
}
