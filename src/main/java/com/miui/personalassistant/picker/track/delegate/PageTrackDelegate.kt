/*
 * Base for the per-fragment analytics delegates. As a lifecycle observer it receives start, stop
 * and destroy callbacks, which do nothing here and are overridden by subclasses. initPageExposure
 * creates the exposure helper and attaches it to the fragment and list, and refreshPageExposure
 * reuses that helper, so initPageExposure must run first.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.DebugLog
import exposure.ExposureHelper

open class PageTrackDelegate(open val fragment: BasicFragment) : LifecycleObserver {
    /**
     * Set only by initPageExposure; reading it earlier, as refreshPageExposure does, throws
     * because it is lateinit.
     */
    lateinit var mExposureHelper: ExposureHelper
    /**
     * These start as false, false and -1; subclasses read them to gate start-time reporting, and
     * nothing in this class writes them.
     */
    var pageReady = false
    var exposureReady = false
    var pageOpenWay = -1

    /**
     * ON_START 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun doTrackOnLifecycleStart() {
        // do nothing
    }

    /**
     * ON_STOP 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun doTrackOnLifecycleStop() {
        // do nothing
    }

    /**
     * ON_DESTROY 事件触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun doTrackOnLifecycleDestroy() {
        // do nothing
    }

    /**
     * 初始化曝光数据收集
     */
    open fun initPageExposure(recyclerView: RecyclerView) {
        mExposureHelper = ExposureHelper()
        DebugLog.logDebug(TAG, "initPageExposure: ")
        mExposureHelper.attach(fragment, recyclerView)
    }

    /**
     * 刷新曝光数据收集
     */
    open fun refreshPageExposure() {
        DebugLog.logDebug(TAG, "refreshPageExposure: ")
        mExposureHelper.apply {
            // Forgets what was reported, then counts the visible items again.
            tracker?.reset()
            tracker?.checkExposure()
        }
    }

    companion object {
        private const val TAG = "PageTrackDelegate"
    }
}
