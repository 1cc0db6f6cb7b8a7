/*
 * Reports a click on one item of a shortcut widget. The item params from
 * ShortcutTrackUtils.buildItemParams are merged into the widget's common params. Then the click
 * element type is set, the item quantity is added, and a page-source label is chosen from the
 * widget type before trackClick sends the map. Nothing is sent when the common params are null.
 */
package app.shortcut.track

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.OriginShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.utils.ShortcutConstants
import com.miui.personalassistant.utils.WidgetTypeUtils

import app.track2.AnalyticsTracker
import app.track2.TrackHelper

/**
 * 点击卡片中的item
 */
internal class ShortcutClickTask(
    private val appWidgetId: Int,
    private val shortcut: Shortcut
) : Runnable {

    override fun run() {
        val application = PAApplication.instance
        val trackParams =
            TrackHelper.buildWidgetCommonParams(appWidgetId, application) ?: return
        // The item keys are merged after the common params, so any key present in both ends up
        // with the item's value.
        trackParams.putAll(ShortcutTrackUtils.buildItemParams(shortcut))

        // 如果该shortcut属于支付宝分组,上报支持支付宝RTA
        val shortcutGroups: MutableList<OriginShortcutGroup> =
            ShortcutDataStore.getInstance(application!!).getShortcutGroups()
        var isRta = false
        // The RTA label applies only when the preference flag is true and the shortcut sits in the
        // group whose id is 8; contains depends on how Shortcut defines equality.
        if (ShortcutConstants.preferences
                .getBoolean("shortcut_with_rta", false)
        ) {
            for (group in shortcutGroups) {
                if (group.id == 8 && group.shortcuts
                        .contains(shortcut)
                ) {
                    trackParams["click_element_type"] = "支付宝RTA"
                    isRta = true
                }
            }
        }
        // Without RTA the type falls back to "item", so click_element_type is always present in
        // the sent map.
        if (!isRta) {
            trackParams["click_element_type"] = "item"
        }

        trackParams["self_component_item_quantity"] =
            ShortcutTrackUtils.getWidgetItemQuantity(appWidgetId)
        val pageType = WidgetTypeUtils.getWidgetType(appWidgetId)
        val value: String
        if (0 == pageType) {
            value = "负一屏首页_实时动态"
        } else if (2 == pageType) {
            value = "桌面"
        } else {
            value = "负一屏首页_组件区"
        }
        trackParams["all_function_page_source"] = value
        AnalyticsTracker.trackClick("603.5.0.1.15461", trackParams)
    }
}
