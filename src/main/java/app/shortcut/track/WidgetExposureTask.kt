/*
 * Reports the exposure of a whole shortcut widget. It loads the stored widget and its provider,
 * logs a warning and returns if either is missing, then builds one params map per item across five
 * item lists. It fires ad view tracking for ad SmartShortcuts and sends the item array with the
 * common params through trackExpose. The ad tracking runs before the common params are checked, so
 * it still happens when those come back null.
 */
package app.shortcut.track

import android.appwidget.AppWidgetManager
import android.util.Log

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.ShoppingPageUtils

import app.track2.AnalyticsTracker
import app.track2.TrackHelper

/**
 * 卡片曝光
 */
internal class WidgetExposureTask(private val appWidgetId: Int) : Runnable {

    override fun run() {
        val application = PAApplication.instance

        val widgetRepository =
            ShortcutWidgetRepository.getInstance(application!!)
        val shortcutWidget = widgetRepository.getWidgetByAppWidgetId(appWidgetId)
        if (shortcutWidget == null) {
            Log.w(
                "ShortcutTracker",
                "onTrackWidgetExposure widget is null, appWidgetId: $appWidgetId"
            )
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(application)
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        val provider = appWidgetInfo?.provider
        if (provider == null) {
            Log.w(
                "ShortcutTracker",
                "onTrackWidgetExposure provider is null, appWidgetId: $appWidgetId"
            )
            return
        }

        // The order of these addAll calls fixes each item's location. For example, with three
        // shortcuts, the first smart shortcut gets location 4, because locations are 1-based
        // indexes in the combined list.
        val shortcutItems = mutableListOf<ShortcutItem>()
        shortcutItems.addAll(shortcutWidget.shortcuts)
        shortcutItems.addAll(shortcutWidget.smartShortcuts)
        shortcutItems.addAll(shortcutWidget.filledShortcuts)
        shortcutItems.addAll(shortcutWidget.filledSmartShortcuts)
        shortcutItems.addAll(shortcutWidget.additionalShortcuts)

        val extendExtraArray =
            shortcutItems.mapIndexed { index, item ->
                val map =
                    ShortcutTrackUtils.buildItemParams(
                        item
                    )
                map["recom_type"] = ShortcutTrackUtils.getRecomTypeLabel(
                    item
                )
                map["self_component_item_location"] = index + 1
                ShortcutTrackUtils.putAlgoParams(map, item)
                map
            }
        shortcutItems.forEach {
            // Only SmartShortcut items whose category is "ad" send view tracking, passing their
            // tracking strategy, ex value and view monitor URLs.
            if (it is SmartShortcut && it.category == "ad") {
                Log.i("ShortcutTracker", "advertExposure $it")
                val extraMap: MutableMap<String?, String?> = HashMap()
                extraMap["ex"] = it.ex
                trackSDKorOneTrack(
                    application,
                    it.parameters?.trackingStrategy,
                    it.ex,
                    it.viewMonitorUrls,
                    "view", "VIEW"
                )
            }
        }

        val trackParams: MutableMap<String, Any?>? =
            TrackHelper.buildWidgetCommonParams(
                appWidgetId, application
            )
        // Returning here skips the exposure event, but any ad view tracking above has already been
        // sent.
        if (trackParams == null) {
            return
        }

        trackParams["self_component_item_array"] = extendExtraArray
        trackParams["self_component_item_quantity"] =
            ShortcutTrackUtils.getWidgetItemQuantity(appWidgetId)
        val trackId: String?
        val pageType = ShoppingPageUtils.getWidgetStatus(appWidgetId)
        trackId = when (pageType) {
            0 -> {
                "603.1.6.1.15450"
            }

            2 -> {
                "603.2.4.1.15452"
            }

            else -> {
                "603.1.6.1.15450"
            }
        }
        AnalyticsTracker.trackExpose(trackId, trackParams)
    }
}
