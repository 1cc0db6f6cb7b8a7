/*
 * Tracks the service direct page. On start, only when exposure, fragment and data are all ready,
 * it writes the open way into the fragment's local page info. It then sends a page-open event and
 * counts exposure again.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.miui.personalassistant.picker.business.home.pages.PickerHomeServiceDirectFragment
import com.miui.personalassistant.utils.DebugLog
import app.track2.AnalyticsTracker
import picker.track2.ServiceDirectTrackParams

/**
 * 快捷功能碎片曝光
 */
class ServiceDirectTrackDelegate(
    val serviceDirectFragment: PickerHomeServiceDirectFragment
) : PageTrackDelegate(serviceDirectFragment) {

    /**
     * 数据是否加载完毕
     */
    var hasDataLoaded: Boolean = false

    var isFragmentReady: Boolean = false

    /**
     * ON_START 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        // All three flags start false and are set outside this class, so a start before the data
        // loads sends nothing.
        if (exposureReady && isFragmentReady && hasDataLoaded) {
            trackServiceDirectPageOpen()
        }
    }

    /**
     * 快捷功能页面打开曝光
     */
    fun trackServiceDirectPageOpen() {
        // pageOpenWay stays -1 unless a caller sets it. When getPageLocalInfo returns null the
        // write is skipped, but the event is still sent.
        serviceDirectFragment.getPageLocalInfo()?.fromPage = pageOpenWay
        val openWay = pageOpenWay
        val trackParams = ServiceDirectTrackParams().apply {
            putTip("603.41.0.1.53150")
            putPageOpenWay(openWay)
        }.trackParams
        DebugLog.logDebug(
            "ServiceDirectTrackDelegate",
            "trackServiceDirectPageOpen: size --> ${trackParams.size}, params --> $trackParams"
        )
        AnalyticsTracker.trackOpenCommon(trackParams)
        refreshPageExposure()
    }
}
