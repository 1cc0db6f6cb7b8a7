/*
 * Runs one of two deferred actions picked by an integer code, with source and target typed as Any
 * and cast inside run. Code 0 asks PickerNavFragment to scroll to an app package. Every other code
 * records an analytics event for agreeing to the assistant CTA dialog, then reports "agree" to the
 * activity. The caller must pass the types the chosen code expects, or run throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.business.list.menu

import app.stack.TrackMaps
import app.track2.AnalyticsTracker
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import dialog.DialogSourceState
import text.LikeUtils

class MenuActionRunnable(
    val action: Int,
    val source: Any,
    val target: Any
) : Runnable {

    override fun run() {
        when (action) {
            // Action 0 expects a PickerNavFragment as source and a package name String as target.
            0 -> {
                PickerNavFragment.tryScrollToAppPackage(
                    source as PickerNavFragment,
                    target as String
                )
            }

            else -> {
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                // Any nonzero action lands here, negatives included, so source must be a
                // OneTrackSettingPageDialogOpenSource and target a RecommendationNewActivity.
                val dialogSource = source as OneTrackSettingPageDialogOpenSource
                val openSource = dialogSource.openSource
                val exposeType =
                    OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
                val clickType =
                    OneTrackDialogClickType.AGREE.clickType
                val sceneSwitch = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                AnalyticsTracker.trackEvent(
                    "603.34.3.1.34923",
                    TrackMaps.buildPairMap(
                        "page_open_way",
                        pageOpenWay,
                        "expose_element_source",
                        if (openSource == sceneSwitch.openSource) {
                            // When the dialog was opened from the scene switch, LikeUtils.concat
                            // combines the pending feature title with that source. Any other open
                            // source is sent unchanged.
                            LikeUtils.concat(DialogSourceState.pendingFeatureTitle, sceneSwitch.openSource)
                        } else {
                            openSource
                        }
                    ).let {
                        // Cast to HashMap so two more keys can be added, which throws if
                        // buildPairMap returns another map class.
                        @Suppress("UNCHECKED_CAST")
                        it as HashMap<String, Any>
                    }.also {
                        // The expose type is stored under the click text key, and the agree click
                        // type under the click type key.
                        it.put(
                            "click_element_text",
                            exposeType
                        )
                        it.put(
                            "click_element_type",
                            clickType
                        )
                    }
                )
                (target as RecommendationNewActivity).onAiAssistantCtaResult(
                    "agree",
                    dialogSource
                )
            }
        }

    }
}
