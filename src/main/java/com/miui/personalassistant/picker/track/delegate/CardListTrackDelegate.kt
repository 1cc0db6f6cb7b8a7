/*
 * Sends page-open analytics events for a card list fragment, choosing the event shape from the
 * fragment's current page type, and drives the fragment's visibility callbacks on start and stop.
 * On start it waits for a readiness flag that depends on the page type, then sends the open event
 * and refreshes exposure tracking. For the category page type it also tells the fragment it became
 * visible on start and hidden on stop. The readiness flags and refreshPageExposure come from
 * PageTrackDelegate.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.business.home.pages.PickerCardListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import debug.DebugLog
import picker.track2.ComponentAddTrack
import picker.track2.ComponentRemoveTrack
import picker.track2.ListPageTrack
import picker.track2.PageLocalTrack

class CardListTrackDelegate(override val fragment: PickerCardListFragment) : PageTrackDelegate(fragment) {
    /**
     * 分类页面内或直接跳转到分类
     */
    val isCategoryPage: Boolean
        get() = fragment.mCurrentPageType == 6

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        // The category page type waits on exposureReady and every other type waits on pageReady;
        // in both cases nothing is sent unless the fragment also reports itself visible.
        if (if (isCategoryPage) exposureReady else pageReady) {
            if (fragment.isVisibleNow()) {
                trackPageOpen(fragment.pageLocalInfo)
                refreshPageExposure()
                if (isCategoryPage) {
                    fragment.notifyPageVisibilityChanged(true)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun doTrackOnLifecycleStop() {
        // Only the category page type gets the hidden notification, which pairs with the visible
        // notification sent from start for the same type.
        if (isCategoryPage) {
            if (exposureReady) {
                if (fragment.isVisibleNow()) {
                    fragment.notifyPageVisibilityChanged(false)
                }
            }
        }
    }

    fun trackPageOpen(info: PageLocalInfo?) {
        // Page types other than 2, 3, 6 and 12 match no branch, and no event is sent.
        when (fragment.mCurrentPageType) {
            2 -> {
                // 卡片瀑布流页面
                val params = PageLocalTrack.fromPageLocalInfo(info).trackParams
                DebugLog.log("trackWaterFallPageOpen: size --> ", ", params --> ", params, params.size, TAG)
                AnalyticsTracker.trackOpenCommon(params)
            }
            3 -> {
                // 卡片列表页面
                val track = ListPageTrack()
                // Missing page or source-card info becomes -1 for the numeric types and null for
                // ids and titles, so a null info still produces an event.
                track.putPageType(info?.pageInfo?.pageType ?: -1)
                track.putPageID(info?.pageInfo?.pageId)
                track.putPageTitle(info?.pageInfo?.pageTitle)
                track.putSourceCardType(info?.sourceCard?.cardType ?: -1)
                track.putSourceCardID(info?.sourceCard?.cardUuid)
                track.putSourceCardTitle(info?.sourceCard?.cardTitle)
                track.putPageOpenWay(info?.fromPage)
                val params = track.trackParams
                DebugLog.log("trackListPageOpen: size --> ", ", params --> ", params, params.size, TAG)
                AnalyticsTracker.trackOpenCommon(params)
            }
            6 -> {
                // 分类列表页面
                trackCategoryPageOpen()
            }
            12 -> {
                // 功能页面
                val params = ComponentRemoveTrack().trackParams
                DebugLog.log("trackFunPageOpen: size --> ", ", params --> ", params, params.size, TAG)
                AnalyticsTracker.trackOpenCommon(params)
            }
        }
    }

    companion object {
        /**
         * Static so Java callers can send the category open event without a delegate instance; it
         * puts no parameters of its own on the ComponentAddTrack.
         */
        @JvmStatic
        fun trackCategoryPageOpen() {
            val track = ComponentAddTrack()
            val params = track.trackParams
            DebugLog.log("trackCategoryPageOpen: size --> ", ", params --> ", params, params.size, TAG)
            AnalyticsTracker.trackOpenCommon(params)
        }

        private const val TAG = "CardListTrackDelegate"
    }
}
