/*
 * Records that a dialog was cancelled rather than closed through a button, by setting the shared
 * result code to 3. It then reports the same click event as the agree path, with the CANCEL click
 * type in place of AGREE.
 */
package com.miui.personalassistant.service.zalneza.common.util

import text.LikeUtils
import android.content.DialogInterface
import app.track2.TrackReporter
import com.miui.launcher.overlay.server.pane.MapUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import kotlin.jvm.internal.Ref
import dialog.DialogSourceState

class CancelTrackDismissListener(
    private val resultCode: Ref.IntRef,
    private val exposeType: OneTrackDialogExposeType
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        // Code 3 sends the outcome to ResultDispatchDismissListener's positiveListener, the same
        // path as code 1.
        resultCode.element = 3
        val pageOpenWay = RecommendationNewActivity.pageOpenWay
        val openSource = DialogSourceState.openSource.openSource
        val exposeTypeName = exposeType.exposeType
        val clickType = OneTrackDialogClickType.CANCEL.clickType
        val openSourceNewToAdd = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
        val properties = MapUtils.createPairMap(
            "page_open_way", pageOpenWay,
            "expose_element_source", if (openSource == openSourceNewToAdd.openSource) {
                LikeUtils.concat(DialogSourceState.pendingFeatureTitle, openSourceNewToAdd.openSource)
            } else {
                openSource
            }
        )
        properties["click_element_text"] = exposeTypeName
        properties["click_element_type"] = clickType
        TrackReporter.trackClick(
            "603.34.3.1.34923",
            properties
        )
    }
}
