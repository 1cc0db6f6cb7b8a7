/*
 * Sends the category list open event and refreshes exposure when the fragment starts visible with
 * exposureReady set. Under the same two conditions it tells the fragment it became visible on
 * start and hidden on stop.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.business.home.pages.PickerHomeCategoryFragment
import debug.DebugLog
import picker.track2.ComponentAddTrack

/**
 * 卡片商店分类列表页面
 */
class HomeCategoryTrackDelegate(override val fragment: PickerHomeCategoryFragment) : PageTrackDelegate(fragment) {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        if (exposureReady) {
            if (fragment.isVisibleNow()) {
                trackCategoryPageOpen()
                refreshPageExposure()
                // Visibility is reported after the open event and the exposure refresh; stop sends
                // the matching false only if start's two conditions still hold.
                fragment.notifyPageVisibilityChanged(true)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun doTrackOnLifecycleStop() {
        if (exposureReady) {
            if (fragment.isVisibleNow()) {
                fragment.notifyPageVisibilityChanged(false)
            }
        }
    }

    companion object {

        private const val TAG = "HomeCategoryTrackDelegate"

        /**
         * Sends a ComponentAddTrack with no extra parameters put on it; static so Java callers can
         * use it.
         */
        @JvmStatic
        fun trackCategoryPageOpen() {
            val track = ComponentAddTrack()
            val params = track.trackParams
            DebugLog.log("trackCategoryPageOpen: size --> ", ", params --> ", params, params.size, TAG)
            AnalyticsTracker.trackOpenCommon(params)
        }
    }
}
