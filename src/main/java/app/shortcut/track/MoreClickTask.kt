/*
 * Builds and sends a click event for the "more" entry of a shortcut widget, run as a Runnable. It
 * starts from the widget's common params and adds the click element type. It then adds an item
 * quantity taken from the widget's provider class and picks the event id from the widget type
 * before calling AnalyticsTracker.trackClick. When the common params come back null, no event is
 * sent at all.
 */
package app.shortcut.track

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.util.Log

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.utils.WidgetTypeUtils

import app.track2.AnalyticsTracker
import app.track2.TrackHelper

/**
 * 点击更多入口
 */
internal class MoreClickTask(private val appWidgetId: Int) : Runnable {

    override fun run() {
        val trackParams: MutableMap<String, Any?>? =
            TrackHelper.buildWidgetCommonParams(
                appWidgetId, PAApplication.instance
            )
        if (trackParams == null) {
            return
        }

        trackParams["click_element_type"] = "更多"

        // 根据组件尺寸设置item数量
        val appWidgetManager = AppWidgetManager.getInstance(PAApplication.instance)
        val provider: ComponentName?
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        provider = if (appWidgetInfo != null) appWidgetInfo.provider else null
        // The default of 4 holds when the provider is unknown or is neither provider class. A
        // small provider gives 7 and a medium one gives 13, the same mapping as
        // ShortcutTrackUtils.getWidgetItemQuantity.
        var selfComponentItemQuantity = 4
        // Starting from an empty name lets a null provider fall through both comparisons and keep
        // the default of 4.
        var className = ""
        if (provider != null) {
            className = provider.getClassName()
        } else {
            Log.w("ShortcutTracker", "selfComponentItemQuantity can't get widget info")
        }
        if (className == SmallShortcutWidgetProvider::class.java.getName()) {
            selfComponentItemQuantity = 7
        } else if (className == MediumShortcutWidgetProvider::class.java.getName()) {
            selfComponentItemQuantity = 13
        }
        trackParams["self_component_item_quantity"] = selfComponentItemQuantity

        var trackId: String? = null
        val pageType = WidgetTypeUtils.getWidgetType(appWidgetId)
        // Widget types 0 and 2 each select their own id; any other value, including unexpected
        // ones, uses the last id.
        trackId = when (pageType) {
            0 -> {
                "603.1.4.1.15458"
            }

            2 -> {
                "603.2.4.1.15459"
            }

            else -> {
                "603.1.6.1.15457"
            }
        }
        AnalyticsTracker.trackClick(trackId, trackParams)
    }
}
