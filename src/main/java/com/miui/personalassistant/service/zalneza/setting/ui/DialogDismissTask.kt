/*
 * Runnable that, once run, sends exactly one click event and then calls the activity. The event
 * map holds the page open way and a source value, and it is tagged as a cancel on the assistant
 * CTA dialog. Tracking always happens before onCtaResult, and both use the same openSource.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.launcher.overlay.server.pane.DebugLogUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import dialog.DialogSourceState
import app.track2.TrackReporter

/**
 * Reports the cancel click on the assistant CTA dialog and passes the dismiss result to the activity.
 */
class DialogDismissTask(val openSource: OneTrackSettingPageDialogOpenSource, val activity: RecommendationNewActivity) : Runnable {
    override fun run() {
        val pageOpenWay = RecommendationNewActivity.pageOpenWay
        val openSourceValue = openSource.openSource
        TrackReporter.trackClick("603.34.3.1.34923", DebugLogUtils.createPairMap("page_open_way", pageOpenWay, "expose_element_source",
            if (openSourceValue == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) {
                DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
            } else {
                openSourceValue
            }).also {
            // The map from createPairMap is extended in place before trackClick receives it.
            it["click_element_text"] = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
            it["click_element_type"] = OneTrackDialogClickType.CANCEL.clickType
        })
        // The openSource passed on is the original enum, not the prefixed string that was tracked.
        activity.onCtaResult("dismiss", openSource)
    }
}
