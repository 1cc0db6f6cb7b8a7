/*
 * Records an agree choice on a dialog by setting the shared result code to 2 and reporting a click
 * event. The event carries the page open way, the dialog's open source, the exposure type and the
 * AGREE click type. ResultDispatchDismissListener shares the result code and reads it when the
 * dialog is dismissed.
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

class AgreeTrackClickListener(
    private val resultCode: Ref.IntRef,
    private val exposeType: OneTrackDialogExposeType
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Code 2 makes ResultDispatchDismissListener call its negativeListener on dismiss.
        resultCode.element = 2
        val pageOpenWay = RecommendationNewActivity.pageOpenWay
        val openSource = DialogSourceState.openSource.openSource
        val exposeTypeName = exposeType.exposeType
        val clickType = OneTrackDialogClickType.AGREE.clickType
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
