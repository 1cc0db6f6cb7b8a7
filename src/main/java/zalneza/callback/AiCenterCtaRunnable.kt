/*
 * Turns an AI center CTA result code into UI follow-up and an analytics event on the
 * recommendation activity. run branches on the code. Code 0 records a cancel click. Code 1 records
 * an agree click, then enables the immersion menu, initialises the pane and asks the fragment's
 * view model for travel data. Code 666 records a denied click. Any other code is only logged. Each
 * of the three tracked outcomes ends with markFirstEnterRecommendPage.
 */
package zalneza.callback

import com.miui.launcher.overlay.server.pane.PaneUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationPermissionCheckFragment
import com.miui.personalassistant.utils.AppLog
import app.track2.AnalyticsTracker
import dialog.DialogSourceState

/**
 * Built by ActivityResultCallback.onAICenterCTAResult and posted to the activity's UI thread;
 * agreeCTA is the raw code from that callback.
 */
class AiCenterCtaRunnable
    (private val agreeCTA: Int, private val activity: RecommendationNewActivity, private val callback: ActivityResultCallback) :
    Runnable {
    override fun run() {
        if (agreeCTA != 0) {
            if (agreeCTA == 1) {
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val openSource = DialogSourceState.openSource.openSource
                val exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType
                val clickType = OneTrackDialogClickType.AGREE.clickType
                val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                // expose_element_source gets the pending feature title put directly before the
                // open source, but only when the current open source equals the SCENE_SWITCH one.
                // For any other source the open source value is sent unchanged. For example, a
                // pending title T and the scene switch source S give the string TS.
                val map = hashMapOf<String, Any?>(
                    "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                map["click_element_text"] = exposeType
                map["click_element_type"] = clickType
                // All three tracked branches send the same event id and differ only in
                // click_element_type: AGREE here, DENIED for 666 and CANCEL for 0.
                AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                activity.setImmersionMenuEnabled(true)
                AppLog.info(
                    "ZalneZa_RecommendationNewActivity",
                    "init isFromCTA = true"
                )
                PaneUtils.initPane()
                val recommendationPermissionCheckFragment: RecommendationPermissionCheckFragment? =
                    activity.recommendationFragment
                // When the activity holds no fragment, the travel data request is skipped, but the
                // rest of the agree path has already run or still runs.
                if (recommendationPermissionCheckFragment != null) {
                    recommendationPermissionCheckFragment.viewModel?.getTravelData()
                }
                RecommendationNewActivity.markFirstEnterRecommendPage()
            } else if (agreeCTA != 666) {
                AppLog.info("ZalneZa_AICenterResultCallbackForActivity", "no ai center cta code")
            } else {
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val openSource = DialogSourceState.openSource.openSource
                val exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType
                val clickType = OneTrackDialogClickType.DENIED.clickType
                val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                val map = hashMapOf<String, Any?>(
                    "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                map["click_element_text"] = exposeType
                map["click_element_type"] = clickType
                AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                RecommendationNewActivity.markFirstEnterRecommendPage()
            }
        } else {
            // Code 0 is treated as a cancel.
            val pageOpenWay = RecommendationNewActivity.pageOpenWay
            val openSource = DialogSourceState.openSource.openSource
            val exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType
            val clickType = OneTrackDialogClickType.CANCEL.clickType
            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
            val map = hashMapOf<String, Any?>(
                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
            map["click_element_text"] = exposeType
            map["click_element_type"] = clickType
            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
            RecommendationNewActivity.markFirstEnterRecommendPage()
        }
    }
}
