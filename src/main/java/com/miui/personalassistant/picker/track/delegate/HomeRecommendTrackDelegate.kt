/*
 * Tracks the home recommend page: on start it sends a page start event with timing values from
 * PickerStats and refreshes exposure, and on stop it sends a quit event with the time elapsed
 * since PickerStats.startTime. Start and stop both require exposureReady and a visible fragment,
 * and each ends by telling the fragment its new visibility. PickerStats is shared between them:
 * launchCount is computed at open and sent at close, isFirstLaunch is cleared after a close, and
 * destroy zeroes all of it.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.utils.LogUtils
import debug.DebugLog
import app.picker.session.PickerStats
import tracking.ExposureClickTrack
import tracking.PickerClassicTrack
import picker.track2.HomePageTrack
import picker.track2.PageStartTrack

/**
 * 首页推荐
 */
class HomeRecommendTrackDelegate(override val fragment: PickerHomeRecommendFragment) : PageTrackDelegate(fragment) {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun doTrackOnLifecycleDestroy() {
        PickerStats.startTime  = 0L
        PickerStats.endTime    = 0L
        PickerStats.duration   = 0L
        PickerStats.isFirstLaunch    = false
        PickerStats.launchCount      = 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        if (exposureReady) {
            if (fragment.isVisibleNow()) {
                // pageReady is passed as isRefresh, so the event records success while the page is
                // ready and failure otherwise.
                trackHomePageOpen(pageOpenWay, pageReady)
                refreshPageExposure()
                fragment.notifyPageVisibilityChanged(true)
                // The classic entrance exposure runs after the open event, and only if the paging
                // footer passes its own checks.
                trackClassicEntranceExpose()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun doTrackOnLifecycleStop() {
        if (exposureReady) {
            if (fragment.isVisibleNow()) {
                trackHomePageClose(pageOpenWay)
                // Cleared after the quit event has read it, so later opens and closes report false
                // until something sets it again.
                PickerStats.isFirstLaunch = false
                fragment.notifyPageVisibilityChanged(false)
            }
        }
    }

    fun trackHomePageOpen(
        pageOpenWay: Int,
        isRefresh: Boolean
    ) {
        // Reset first so that a missing layout manager, adapter or visible item leaves a count of
        // 0.
        PickerStats.launchCount = 0
        val rv = fragment.pagingListView
        val lm = rv?.layoutManager as? LinearLayoutManager
        if (lm != null) {
            val adapter = rv?.adapter
            if (adapter != null) {
                val pos = lm.findLastVisibleItemPosition()
                // findLastVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no item
                // is visible, and this range check rejects that value.
                if (pos >= 0 && pos < adapter.itemCount) {
                    var effectivePos: Int
                    val vtype = adapter.getItemViewType(pos)
                    // When the last visible item has view type 10001, the row before it is counted
                    // instead; for example, a last visible position of 7 with that type gives 6
                    // and a count of 7, and any other type gives 8.
                    effectivePos = if (vtype == 10001) pos - 1 else pos
                    if (effectivePos >= 0) {
                        PickerStats.launchCount = maxOf(PickerStats.launchCount, effectivePos + 1) // +1  position to num
                    }
                }
            }
        }
        // The two branches differ only in status, code and message; the timing fields, the open
        // way and isFirstLaunch are sent either way.
        val track = when {
            isRefresh -> {
                PageStartTrack().apply {
                    setResultStatus("成功")
                    setResultCode(200)
                    setResultMessage("请求成功")
                    putTrackParam("interface_response_time", PickerStats.endTime)
                    putTrackParam("local_processing_time", PickerStats.duration)
                    putPageOpenWay(pageOpenWay)
                    putIsRefresh(PickerStats.isFirstLaunch)
                }
            }
            else -> {
                PageStartTrack().apply {
                    setResultStatus("失败")
                    setResultCode(-1)
                    setResultMessage("请求失败")
                    putTrackParam("interface_response_time", PickerStats.endTime)
                    putTrackParam("local_processing_time", PickerStats.duration)
                    putPageOpenWay(pageOpenWay)
                    putIsRefresh(PickerStats.isFirstLaunch)
                }
            }
        }
        val params: Map<String, Any?> = track.trackParams
        DebugLog.log("trackHomePageOpen: size --> ", ", params --> ", params, params.size, TAG)
        AnalyticsTracker.trackOpenCommon(params)
    }

    fun trackClassicEntranceExpose() {
        val footer = fragment.getPagingFooter()
        // The footer must exist, be initialized and report a successful request, or no exposure is
        // sent.
        if (footer != null && footer.isInitialized && footer.isRequestSuccess) {
            LogUtils.logDebug(TAG, "trackHomeClassicEntranceExpose: ")
            // Classic track type 1 is the home page's entrance.
            val entrancePosition: Int = 1
            val params = PickerClassicTrack.Factory
                .create(pageOpenWay, entrancePosition)
                .setTrackAction(1)
                .trackParams
            DebugLog.log("trackClassicEntranceExpose: size is ", ", ", params, params.size, "PickerTracker")
            AnalyticsTracker.trackExposeCommon(params)
        }
    }

    fun trackHomeBackTopClick() {
        val resultType: Int = ExposureClickTrack.DEFAULT_TYPE
        val actionCode = 2
        val pageOpen =  pageOpenWay
        val track = ExposureClickTrack()
        track.putPageOpenWay(pageOpen)
        val params = track
            .setTrackAction(actionCode)
            .trackParams
        DebugLog.log("trackHomeBackTopClick: size --> ", ", params --> ", params, params.size, TAG)
        AnalyticsTracker.trackClickCommon(params)
    }

    companion object {
        private const val TAG = "HomeRecommendTrackDelegate"

        @JvmStatic
        fun trackHomePageClose(pageOpenWay: Int) {
            val track = HomePageTrack()
            track.putTip("603.3.0.1.13934")
            // startTime is zeroed right after it is read, so a second close with no new start time
            // measures from 0.
            val duration = System.currentTimeMillis() - PickerStats.startTime
            PickerStats.startTime = 0L
            track.putTrackParam("duration", duration.toString())
            track.putPageOpenWay(pageOpenWay)
            track.putIsRefresh(PickerStats.isFirstLaunch)
            // Sends the count computed in trackHomePageOpen, which is the last visible row as a
            // 1-based number.
            track.putTrackParam("picker_item_row_location", PickerStats.launchCount)
            val params: Map<String, Any?> = track.trackParams
            DebugLog.log("trackHomePageClose: size --> ", ", params --> ", params, params.size, TAG)
            // Sent as a named "quit" event, not through trackOpenCommon like the open events.
            AnalyticsTracker.trackEvent("quit", params)
        }
    }
}
