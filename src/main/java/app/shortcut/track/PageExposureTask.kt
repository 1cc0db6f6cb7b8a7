/*
 * Reports an open event for the secondary page of a shortcut widget. It adds the item quantity and
 * a page-source label to the widget's common params. Widget type 0 and type 2 each map to their
 * own label, and every other value maps to the third one.
 */
package app.shortcut.track

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.WidgetTypeUtils

import app.track2.AnalyticsTracker
import app.track2.TrackHelper

/**
 * 二级页曝光
 */
internal class PageExposureTask(private val appWidgetId: Int) : Runnable {

    override fun run() {
        val application =
            PAApplication.instance
        // Returns quietly if the common params come back null, like the other tracking tasks
        // do in that case.
        val trackParams =
            TrackHelper.buildWidgetCommonParams(appWidgetId, application) ?: return
        trackParams["self_component_item_quantity"] =
            ShortcutTrackUtils.getWidgetItemQuantity(appWidgetId)
        val pageType = WidgetTypeUtils.getWidgetType(appWidgetId)

        val value: String
        // This type-to-label mapping is repeated in ShortcutClickTask, so the two should be
        // changed together.
        if (0 == pageType) {
            value = "负一屏首页_实时动态"
        } else if (2 == pageType) {
            value = "桌面"
        } else {
            value = "负一屏首页_组件区"
        }
        trackParams["all_function_page_source"] = value

        AnalyticsTracker.trackOpen(
            "603.5.0.1.15460",
            trackParams
        )
    }
}
