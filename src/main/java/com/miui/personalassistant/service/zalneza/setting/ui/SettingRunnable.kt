/*
 * A deferred action whose type decides both what runs and how target and callback are cast. Type 0
 * reports a DENIED click on the assistant CTA dialog, then passes "disagree" and the open source
 * to RecommendationNewActivity.onCtaResult. Any other type finishes a drag on a PickerDragLayer:
 * it clears the drag view, makes the drag target visible and marks the layer as finally placed.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.view.KeyEvent
import android.view.View
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import app.track2.TrackReporter
import dialog.DialogSourceState

class SettingRunnable(
    private val target: Any,
    private val callback: KeyEvent.Callback,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val pageOpenWay: String? = RecommendationNewActivity.pageOpenWay
                // In this branch, target must be a OneTrackSettingPageDialogOpenSource and
                // callback a RecommendationNewActivity, or the casts throw ClassCastException.
                val source = target as OneTrackSettingPageDialogOpenSource
                val openSource = source.openSource
                // For the scene-switch source, the reported element source is the pending feature
                // title followed by that source string. Other sources are reported unchanged.
                TrackReporter.trackClick(
                    "603.34.3.1.34923",
                    hashMapOf<String, String?>(
                        "page_open_way" to pageOpenWay,
                        "expose_element_source" to if (openSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource)
                            StringBuilder().append(DialogSourceState.pendingFeatureTitle).append(OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource).toString()
                        else
                            openSource,
                        "click_element_text" to OneTrackDialogExposeType.ASSISTANT_CTA.exposeType,
                        "click_element_type" to OneTrackDialogClickType.DENIED.clickType,
                    ),
                )
                (callback as RecommendationNewActivity).onCtaResult("disagree", source)
            }
            else -> {
                // callback is not used in this branch.
                val layer = target as PickerDragLayer
                layer.clearDragView()
                layer.dragTargetView.visibility = View.VISIBLE
                layer.isFinalPlaced = true
            }
        }
    }
}
