/*
 * Reports that the shortcut page was opened from a widget. When run, it builds the widget's common
 * parameters, adds the item count and a page-source label picked by widget type, and sends them
 * with TrackReporter.trackOpen.
 */
package app.shortcut

import app.track2.TrackHelper
import app.track2.TrackReporter
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.WidgetTypeUtils

class ShortcutPageTrack(val widgetId: Int) : Runnable {
    override fun run() {
        val applicationContext = PAApplication.instance
        // A null common-params map skips the event.
        val paramsMap = TrackHelper.buildWidgetCommonParams(
            widgetId,
            applicationContext
        ) ?: return
        paramsMap["self_component_item_quantity"] = ShortcutTracker.getWidgetItemQuantity(widgetId)
        // Same mapping as the click event: types 0 and 2 have their own labels, and every other
        // type shares the default.
        paramsMap["all_function_page_source"] = when (WidgetTypeUtils.getWidgetType(widgetId)) {
            0 -> "负一屏首页_实时动态"
            2 -> "桌面"
            else -> "负一屏首页_组件区"
        }
        TrackReporter.trackOpen("603.5.0.1.15460", paramsMap)
    }
}
