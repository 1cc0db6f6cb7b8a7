/*
 * Wraps a deferred task in one Runnable, where the action code chooses what run() does with the
 * untyped target and argument. Code 0 applies a list of AppItem to an AppGrid, and code 1 passes a
 * Runnable to a BasicEditItemView preview update. Every other code records a cancel click for the
 * assistant CTA dialog and then tells the activity it was dismissed. The constructor does no type
 * checks, so target and argument must match the action code or run() throws ClassCastException.
 */
package com.miui.miuiwidget.servicedelivery.appitem

import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.business.detail.widget.edititems.BasicEditItemView
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import dialog.DialogSourceState
import gamerank.StringConcat
import app.stack.TrackMaps
import com.miui.miuiwidget.servicedelivery.model.AppItem

class AppItemActionRunnable(val action: Int, val target: Any, val argument: Any) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                AppGrid.applyAppItems(target as AppGrid, argument as List<AppItem>)
            }
            1 -> {
                BasicEditItemView.relayUpdatePreviewWithCheckLoaded(
                    target as BasicEditItemView,
                    argument as Runnable
                )
            }
            else -> {
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val source = target as OneTrackSettingPageDialogOpenSource
                var exposeSource = source.openSource
                val exposeType = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
                val clickType = OneTrackDialogClickType.CANCEL.clickType
                val sceneSwitch = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                val sceneSwitchSource = sceneSwitch.openSource
                // When the dialog was opened from the scene switch, pendingFeatureTitle is put in
                // front of the source string. Sources from anywhere else are reported unchanged.
                if (exposeSource == sceneSwitchSource) {
                    val prefix = DialogSourceState.pendingFeatureTitle;
                    exposeSource = StringConcat.concat(prefix, sceneSwitchSource)
                }
                // The pair map gets the click text and click type entries before it is sent. The
                // activity's dismiss callback runs only after this tracking call returns.
                AnalyticsTracker.trackClick(
                    "603.34.3.1.34923",
                    TrackMaps.buildPairMap(
                        "page_open_way",
                        pageOpenWay,
                        "expose_element_source",
                        exposeSource
                    ).apply { put("click_element_text", exposeType) }
                        .apply { put("click_element_type", clickType) } as Map<String, Any>)
                (argument as RecommendationNewActivity).onAiAssistantCtaResult("dismiss", source)
            }
        }
    }
}
