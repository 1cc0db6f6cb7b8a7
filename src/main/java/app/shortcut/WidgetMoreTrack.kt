/*
 * Reports a click on a widget's more button. When run, it builds the common parameters and marks
 * the clicked element. It then derives the item quantity from the widget's provider class and
 * picks the event id by widget type before sending the click.
 */
package app.shortcut

import android.appwidget.AppWidgetManager
import android.util.Log
import app.track2.TrackHelper
import app.track2.TrackReporter
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.utils.WidgetTypeUtils

class WidgetMoreTrack(val widgetId: Int) : Runnable {
    override fun run() {
        val applicationContext = PAApplication.instance
        val paramsMap = TrackHelper.buildWidgetCommonParams(
            widgetId,
            applicationContext
        ) ?: return
        paramsMap["click_element_type"] = "更多"
        val provider = AppWidgetManager.getInstance(
                PAApplication.instance)
            .getAppWidgetInfo(widgetId)?.provider
        // A missing provider logs a warning and yields an empty class name, which falls through to
        // the default quantity below.
        val widgetProviderClassName: String = provider?.className ?: run {
            Log.w(
                "ShortcutTracker",
                "selfComponentItemQuantity can't get widget info"
            )
            ""
        }
        // The quantity is fixed per provider class: the small provider gives 7, the medium gives
        // 13, and any other or unknown provider gives 4.
        paramsMap["self_component_item_quantity"] = if (widgetProviderClassName == SmallShortcutWidgetProvider::class.java.name) {
            7
        } else if (widgetProviderClassName == MediumShortcutWidgetProvider::class.java.name){
            13
        } else {
            4
        }
        val eventName: String
        // Type 0, type 2 and all other types each map to a distinct click event id.
        eventName =
            when (WidgetTypeUtils.getWidgetType(widgetId)) {
                0 -> "603.1.4.1.15458"
                2 -> "603.2.4.1.15459"
                else -> "603.1.6.1.15457"
            }
        TrackReporter.trackClick(eventName, paramsMap)
    }
}
