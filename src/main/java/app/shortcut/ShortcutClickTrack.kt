/*
 * Reports one tap on a shortcut inside a shortcut widget as a click event when run as a Runnable.
 * It starts from the widget's common parameters and merges in the shortcut's own parameters. It
 * then sets the clicked element type, the widget's item count and a page-source label chosen by
 * widget type, and hands the map to TrackReporter.trackClick.
 */
package app.shortcut

import app.privacy.PreferenceStore
import app.track2.TrackHelper
import app.track2.TrackReporter
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.utils.WidgetTypeUtils

class ShortcutClickTrack(
    val widgetId: Int,
    val shortcut: Shortcut
) : Runnable {
    override fun run() {
        val applicationContext = PAApplication.instance
        // A null common-params map ends the run with no event, so nothing below is computed.
        val paramsMap = TrackHelper.buildWidgetCommonParams(
            widgetId,
            applicationContext
        ) ?: return
        paramsMap.putAll(ShortcutTracker.buildTrackParams(shortcut))
        val shortcutGroups = ShortcutDataStore.getInstance(applicationContext!!)
            .getShortcutGroups()
        var shortcutAsRta = false
        // The RTA label is considered only when the shortcut_with_rta preference is set. It
        // defaults to false, so by default every click is typed as item.
        if (PreferenceStore.preferences.getBoolean("shortcut_with_rta", false)) {
            for (shortcutGroup in shortcutGroups) {
                // shortcuts of group 8 are reported as RTA items
                if (shortcutGroup.id == 8 && shortcutGroup.shortcuts.contains(shortcut)) {
                    paramsMap["click_element_type"] = "支付宝RTA"
                    shortcutAsRta = true
                }
            }
        }
        // Falls back to item when the preference is off or when no group with id 8 holds this
        // shortcut.
        if (!shortcutAsRta) {
            paramsMap["click_element_type"] = "item"
        }
        paramsMap["self_component_item_quantity"] = ShortcutTracker.getWidgetItemQuantity(widgetId)
        // Widget types 0 and 2 each get their own label. Any other type, for example 1, gets the
        // component-area label.
        paramsMap["all_function_page_source"] = when (WidgetTypeUtils.getWidgetType(widgetId)) {
            0 -> "负一屏首页_实时动态"
            2 -> "桌面"
            else -> "负一屏首页_组件区"
        }
        TrackReporter.trackClick("603.5.0.1.15461", paramsMap)
    }
}
