/*
 * Sends the image-text notice page's open event and then an expose event, followed by an exposure
 * refresh, when the fragment starts while pageReady is set and the fragment is visible. The open
 * event copies page and source-card fields from the page info, using -1 or null when any part is
 * missing.
 */
package com.miui.personalassistant.picker.track.delegate

import com.miui.personalassistant.picker.business.imagetext.PickerImageTextFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import app.track2.AnalyticsTracker
import debug.DebugLog
import picker.track2.ImageTextPageTrack

/**
 * 卡片图文须知页面统计委托
 */
class ImageTextTrackDelegate(override val fragment: PickerImageTextFragment) : PageTrackDelegate(fragment) {

    override fun doTrackOnLifecycleStart() {
        if (pageReady) {
            if (fragment.isVisibleNow()) {
                trackImageTextPageOpen(fragment.pageLocalInfo)
                refreshPageExposure()
            }
        }
    }

    companion object {
        private const val TAG = "ImageTextTrackDelegate"
        @JvmStatic
        fun trackImageTextPageOpen(info: PageLocalInfo?) {
            ImageTextPageTrack()
            val track = ImageTextPageTrack()
            track.putTip("603.21.6.1.23408")
            track.putPageType(info?.pageInfo?.pageType ?: -1)
            track.putPageID(info?.pageInfo?.pageId)
            track.putPageTitle(info?.pageInfo?.pageTitle)
            track.putSourceCardType(info?.sourceCard?.cardType ?: -1)
            track.putSourceCardID(info?.sourceCard?.cardUuid)
            track.putSourceCardTitle(info?.sourceCard?.cardTitle)
            track.putPageOpenWay(info?.fromPage)
            val params = track.trackParams
            DebugLog.log(
                "tracImageTextPageOpen: size -- > ", ", params --> ", params,
                params.size, TAG
            )
            AnalyticsTracker.trackOpenCommon(params)

            // The expose event uses a separate ImageTextPageTrack, so none of the tip, page or
            // source-card fields put on the open event are sent with it.
            val track2 = ImageTextPageTrack()
            AnalyticsTracker.trackExposeCommon(track2.forAction("expose").trackParams)
        }
    }
}
