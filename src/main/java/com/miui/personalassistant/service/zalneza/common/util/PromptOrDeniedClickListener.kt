/*
 * Handles a dialog button by kind. Kind 0 records a denied choice: it sets the shared result code
 * to 1 and reports the same tracking event as the agree and cancel listeners, with the DENIED
 * click type. Any other kind confirms a JavaScript prompt with the text typed into an EditText.
 * The meaning of target and data changes with kind.
 */
package com.miui.personalassistant.service.zalneza.common.util

import text.LikeUtils
import android.content.DialogInterface
import android.webkit.JsPromptResult
import app.track2.TrackReporter
import com.miui.launcher.overlay.server.pane.MapUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import kotlin.jvm.internal.Ref
import miuix.androidbasewidget.widget.EditText
import dialog.DialogSourceState

class PromptOrDeniedClickListener(
    private val kind: Int,
    private val target: Any,
    private val data: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        @Suppress("KotlinConstantConditions")
        when (kind) {
            // Code 1 makes ResultDispatchDismissListener call its positiveListener on dismiss, as
            // code 3 does.
            0 -> {
                (target as Ref.IntRef).element = 1
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val openSource = DialogSourceState.openSource.openSource
                val exposeType = (data as OneTrackDialogExposeType).exposeType
                val clickType = OneTrackDialogClickType.DENIED.clickType
                val openSourceNewToAdd = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                val properties = MapUtils.createPairMap(
                    "page_open_way", pageOpenWay,
                    "expose_element_source", if (openSource == openSourceNewToAdd.openSource) {
                        LikeUtils.concat(DialogSourceState.pendingFeatureTitle, openSourceNewToAdd.openSource)
                    } else {
                        openSource
                    }
                )
                properties["click_element_text"] = exposeType
                properties["click_element_type"] = clickType
                TrackReporter.trackClick(
                    "603.34.3.1.34923",
                    properties
                )
            }

            else -> {
                // Here data must be the EditText and target must be the JsPromptResult. An empty
                // field confirms an empty string.
                val input = (data as EditText).text.toString()
                (target as JsPromptResult).confirm(input)
            }
        }
    }
}
