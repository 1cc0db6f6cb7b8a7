/*
 * Tracks the search result page. On start, once exposure is ready and the fragment is visible, it
 * counts list exposure again. On destroy it clears the search id, keyword and type held in the
 * shared SearchTrackState. A static helper sends the filter click event.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.picker.session.SearchTrackState
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.utils.DebugLog
import app.track2.AnalyticsTracker
import tracking.SiftDimensionClickTrack

class SearchResultTrackDelegate(val searchFragment: PickerSearchFragment) :
    PageTrackDelegate(searchFragment) {

    /**
     * ON_START 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        if (exposureReady && searchFragment.isVisibleNow()) {
            refreshPageExposure()
        }
    }

    /**
     * ON_DESTROY 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun doTrackOnLifecycleDestroy() {
        // Clearing the shared state means later readers, such as the secondary page's open report,
        // send an empty keyword and id and type 0 until something sets them again.
        SearchTrackState.searchKeyword = ""
        SearchTrackState.searchType = 0
        SearchTrackState.searchId = ""
    }

    companion object {

        @JvmStatic
        fun trackFilterClick() {
            val trackParams = SiftDimensionClickTrack()
                .setTrackAction(2)
                .trackParams
            DebugLog.logDebug(
                "SearchResultTrackDelegate",
                "trackFilterClick: size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackClickCommon(trackParams)
        }
    }
}
