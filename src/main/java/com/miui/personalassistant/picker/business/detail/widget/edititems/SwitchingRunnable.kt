/*
 * Runs one of three deferred actions chosen by kind, casting target and argument to the types that
 * kind needs; a mismatch throws ClassCastException. Kind 0 passes a String to
 * onLocalIdBindRelationChanged. Kind 1 records a denied click on the assistant CTA dialog and then
 * reports "disagree" to the activity. Any other kind calls a JS function with argument spread as
 * its parameters.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity

import dialog.DialogSourceState
import jsbridge.JsRouter
import app.stack.TrackMaps
import text.LikeUtils
import app.track2.AnalyticsTracker

class SwitchingRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (target as BasicEditItemView).onLocalIdBindRelationChanged(argument as String)
            }

            1 -> {
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val dialogOpenSource = target as OneTrackSettingPageDialogOpenSource
                val openSource = dialogOpenSource.openSource
                val dialogType = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
                val clickType = OneTrackDialogClickType.DENIED.clickType
                val sceneSource = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                // When the open source is the scene-switch one, the exposed source is prefixed
                // with the pending feature title; otherwise the open source is used as it is.
                val trackParams = TrackMaps.buildPairMap(
                    "page_open_way", pageOpenWay,
                    "expose_element_source",
                    if (openSource == sceneSource.openSource) {
                        LikeUtils.concat(DialogSourceState.pendingFeatureTitle, sceneSource.openSource)
                    } else {
                        openSource
                    }
                )
                // The click keys are added after the map is built, and the map is then cast to
                // MutableMap<String, Any> for the tracker.
                trackParams.put("click_element_text", dialogType)
                trackParams.put("click_element_type", clickType)
                @Suppress("UNCHECKED_CAST")
                AnalyticsTracker.trackClick("603.34.3.1.34923", trackParams as MutableMap<String, Any>)
                (argument as RecommendationNewActivity).onAiAssistantCtaResult("disagree", dialogOpenSource)
            }

            else -> {
                val jsEvaluator = (target as JsRouter.Listener).outer.jsEvaluator
                // If the evaluator is null, the call is skipped.
                jsEvaluator?.evaluateJs("xiaoai.onRefreshUserInfo", *(argument as Array<Any?>))
            }
        }
    }
}
