/*
 * Tracks the secondary search page. On start, once pageReady is set and the fragment is visible,
 * it sends a page-open event and counts exposure again. The event carries the search id, keyword
 * and type read from the shared SearchTrackState at call time, so it reflects whatever was last
 * stored there.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.picker.session.SearchTrackState
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.utils.DebugLog
import app.track2.AnalyticsTracker
import picker.track2.PageExitTrack

class SearchSecondaryTrackDelegate(val searchFragment: SearchSecondaryPageFragment) :
    PageTrackDelegate(searchFragment) {

    /**
     * ON_START 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        // Gated on pageReady rather than on exposureReady, which the other search delegates check;
        // refreshPageExposure still needs initPageExposure to have run.
        if (pageReady && searchFragment.isVisibleNow()) {
            trackSuitSecondaryPageOpen()
            refreshPageExposure()
        }
    }

    companion object {
        @JvmStatic
        fun trackSuitSecondaryPageOpen() {
            DebugLog.logDebug(
                "SearchSecondaryTrackDelegate", "trackSuitSecondaryPageOpen: "
                        + "monitor searchId --> ${SearchTrackState.searchId}, "
                        + "searchKeyword --> ${SearchTrackState.searchKeyword}, "
                        + "searchType --> ${SearchTrackState.searchType}"
            )

            // Built from PageExitTrack with a fixed tip and the three search fields, then sent
            // through trackOpenCommon.
            val trackParams = PageExitTrack().apply {
                putTip("603.7.5.1.53161")
                putSearchId(SearchTrackState.searchId)
                putSearchKeyWord(SearchTrackState.searchKeyword)
                putSearchType(SearchTrackState.searchType)
            }.trackParams
            DebugLog.logDebug(
                "SearchSecondaryTrackDelegate",
                "trackSuitSecondaryPageOpen: size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackOpenCommon(trackParams)
        }
    }
}
