package com.miui.personalassistant.service.zalneza.common.util

import android.content.DialogInterface
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import app.track2.AnalyticsTracker
import app.stack.TrackMaps
import dialog.DialogSourceState
import text.LikeUtils
import kotlin.jvm.internal.Ref

/**
 * Marks an agree click by setting expandState to 2, so the holder of the shared ref sees how the
 * dialog closed, then sends a click event.
 */
class AgreeTrackingClickListener(private val expandState: Ref.IntRef, private val exposeType: OneTrackDialogExposeType): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        expandState.element = 2
        val map = TrackMaps.buildMap(
            "page_open_way", RecommendationNewActivity.pageOpenWay,
            "expose_element_source",
            DialogSourceState.openSource.openSource.let {
                // Only the SCENE_SWITCH source is resolved further through LikeUtils; every other
                // source is reported unchanged.
                if (it == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) {
                    LikeUtils.resolveOpenSource(DialogSourceState.pendingFeatureTitle, it)
                } else {
                    it
                }
            }
        )
        map["click_element_text"] = exposeType.exposeType
        map["click_element_type"] = OneTrackDialogClickType.AGREE.clickType
        // Agree, deny and cancel share this event ID and differ only in click_element_type.
        AnalyticsTracker.trackClick("603.34.3.1.34923", map)
    }
}
