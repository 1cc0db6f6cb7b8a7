/*
 * Sends the open event and refreshes exposure for a single-category landing fragment each time it
 * starts, but only while pageReady is set and the fragment is visible.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.business.category.PickerCategoryFilterFragment
import debug.DebugLog
import picker.track2.PageLocalTrack

/**
 * 单分类落地页统计委托
 */
class CategoryLandingTrackDelegate(override val fragment: PickerCategoryFilterFragment) : PageTrackDelegate(fragment) {
    var landed = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        if (pageReady && fragment.isVisibleNow()) {
            trackWaterfallPageOpen()
            refreshPageExposure()
        }
    }

    /**
     * 分类落地页统一使用 PageLocalTrack#fromPageLocalInfo
     */
    fun trackWaterfallPageOpen() {
        // The whole parameter map is built from the fragment's page info, so the event reflects
        // whatever that info holds at start time.
        val params = PageLocalTrack.fromPageLocalInfo(fragment.pageLocalInfo).trackParams
        DebugLog.log("trackWaterFallPageOpen: size --> ", ", params --> ", params, params.size, TAG)
        AnalyticsTracker.trackOpenCommon(params)
    }

    companion object {
        private const val TAG = "CategoryLandingTrackDelegate"
    }
}
