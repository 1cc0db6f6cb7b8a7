/*
 * Reports analytics for the search center page. It labels where the page was opened from and
 * attaches a list exposure tracker that reports through centerDelegate. On each later start it
 * sends a page-open event and counts exposure again. The companion reporter can also be called on
 * its own, including from Java with no argument.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchCenterDelegate
import com.miui.personalassistant.utils.DebugLog
import app.track2.AnalyticsTracker
import picker.track2.SearchCenterTrackParams
import exposure.ExposureHelper
import exposure.ListExposureTracker
import java.lang.ref.WeakReference

class SearchCenterTrackDelegate(
    val searchFragment: PickerSearchFragment,
    val centerDelegate: PickerSearchCenterDelegate
) : PageTrackDelegate(searchFragment) {

    /**
     * Fixed at construction from the fragment's "pageFrom" argument. A missing bundle or key
     * yields "", which falls to the else branch: "recommend" maps to "首页", while "" or any unknown
     * value maps to "其他".
     */
    val pageFromName: String

    init {
        val pageFrom = searchFragment.arguments?.getString("pageFrom") ?: ""
        pageFromName = when (pageFrom) {
            "recommend" -> "首页"
            "service_direct" -> "快捷功能"
            else -> "其他"
        }
    }

    override fun initPageExposure(recyclerView: RecyclerView) {
        // This replaces the base attach with a tracker bound to searchFragment's lifecycle.
        // viewRef and callback are set before start, then an exposure check runs at once.
        mExposureHelper = ExposureHelper().apply {
            tracker = ListExposureTracker().apply {
                bindLifecycle(searchFragment)
            }
            tracker?.apply {
                viewRef = WeakReference(recyclerView)
            }
            tracker?.callback = centerDelegate
            tracker?.start()
            tracker?.checkExposure()
        }
    }

    /**
     * Works on the tracker this class's initPageExposure set up with centerDelegate as callback.
     */
    override fun refreshPageExposure() {
        mExposureHelper.apply {
            tracker?.reset()
            tracker?.checkExposure()
        }
    }

    /**
     * ON_START 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        // Skips any start before exposure is set up and any start while the fragment is hidden.
        // Otherwise it reports the open and counts items again, which needs initPageExposure to
        // have run.
        if (exposureReady && searchFragment.isVisibleNow()) {
            trackSearchCenterPageOpen("商店内返回")
            refreshPageExposure()
        }
    }

    companion object {

        @JvmOverloads
        @JvmStatic
        fun trackSearchCenterPageOpen(openWayText: String = "") {
            val trackParams = SearchCenterTrackParams().apply {
                putTip("603.26.0.1.22466")
                putTrackParam("page_open_way", openWayText)
            }.trackParams
            DebugLog.logDebug(
                "SearchCenterTrackDelegate",
                "trackSearchCenterPageOpen: size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackOpenCommon(trackParams)
        }
    }
}
