/*
 * Reports exposure of every shortcut shown in one shortcut widget. When run, it loads the stored
 * widget by its app widget id and checks that the system still returns a provider for it, stopping
 * with a warning if either is missing. It then joins the widget's five shortcut lists into one
 * ordered list and builds a parameter map per item with a 1-based position. It also sends a
 * separate view report for each smart shortcut whose category is ad. Finally it attaches the item
 * array to the widget's common parameters and sends one expose event.
 */
package app.shortcut

import android.appwidget.AppWidgetManager
import android.util.Log
import app.track2.TrackHelper
import app.track2.TrackReporter
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.WidgetTypeUtils

class WidgetExposureTrack(val widgetId: Int) : Runnable {
    override fun run() {
        val applicationContext = PAApplication.instance
        val shortcutWidget = ShortcutWidgetRepository.getInstance(applicationContext!!).getWidgetByAppWidgetId(widgetId)
        if (shortcutWidget == null) {
            Log.w(
                "ShortcutTracker",
                "onTrackWidgetExposure widget is null, appWidgetId: $widgetId"
            )
            return
        }
        // Only the provider's presence matters here: a widget with no AppWidgetInfo or no provider
        // is not reported at all.
        val provider = AppWidgetManager.getInstance(applicationContext)
            .getAppWidgetInfo(widgetId)?.provider
        if (provider == null) {
            Log.w(
                "ShortcutTracker",
                "onTrackWidgetExposure provider is null, appWidgetId: $widgetId"
            )
            return
        }
        // The order of these additions fixes each item's reported position: regular shortcuts
        // first, then smart, filled, filled smart and additional ones.
        val shortcutItems: MutableList<ShortcutItem> = ArrayList()
        shortcutItems.addAll(shortcutWidget.shortcuts)
        shortcutItems.addAll(shortcutWidget.smartShortcuts)
        shortcutItems.addAll(shortcutWidget.filledShortcuts)
        shortcutItems.addAll(shortcutWidget.filledSmartShortcuts)
        shortcutItems.addAll(shortcutWidget.additionalShortcuts)
        val params: MutableList<HashMap<String, Any?>> = ArrayList(shortcutItems.size)
        var i = 0
        for (item in shortcutItems) {
            // Positions start at 1, so the first item gets 1 and the third gets 3.
            val pos = i + 1
            val paramMap = ShortcutTracker.buildTrackParams(item)
            paramMap["recom_type"] = ShortcutTracker.getCategoryName(item)
            paramMap["self_component_item_location"] = pos
            ShortcutTracker.fillTrackParams(
                paramMap,
                item
            )
            params.add(paramMap)
            i = pos
        }
        // Ad views are sent per ad item before the common-params check below, so they go out even
        // when that check later returns without the expose event.
        for (item in shortcutItems) {
            if (item is SmartShortcut
                && item.category == "ad") {
                Log.i("ShortcutTracker", "advertExposure $item")
                val map: MutableMap<String, Any> = HashMap()
                map["ex"] = item.ex
                val parameters = item.parameters
                trackSDKorOneTrack(applicationContext,
                    parameters?.trackingStrategy,
                    item.ex,
                    item.viewMonitorUrls,
                    "view",
                    "VIEW")
            }
        }
        val common = TrackHelper.buildWidgetCommonParams(widgetId, applicationContext)
                ?: return
        common["self_component_item_array"] = params
        common["self_component_item_quantity"] = ShortcutTracker.getWidgetItemQuantity(widgetId)
        val eventName: String
        // Type 2 gets its own event id, while type 0 and every other type share the same id.
        eventName =
            when (WidgetTypeUtils.getWidgetType(widgetId)) {
                0 -> "603.1.6.1.15450"
                2 -> "603.2.4.1.15452"
                else -> "603.1.6.1.15450"
            }
        TrackReporter.trackExpose(eventName, common)
    }
}
