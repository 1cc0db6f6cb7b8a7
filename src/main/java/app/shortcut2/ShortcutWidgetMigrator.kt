/*
 * Moves a stored shortcut widget record from an old app-widget id to a new one, then redraws the
 * widget. If no record exists under the old id, nothing is changed or redrawn and the result is
 * false.
 */
package app.shortcut2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.core.util.Supplier
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider

class ShortcutWidgetMigrator(
    private val provider: ShortcutWidgetProvider,
    private val context: Context,
    private val newAppWidgetId: Int,
    private val oldAppWidgetId: Int,
    private val options: Bundle?
) : Supplier<Boolean> {
    override fun get(): Boolean {
        var result = false
        val defaultStyle = ShortcutWidgetProvider.DEFAULT_STYLE
        val shortcutWidgetRepository = ShortcutWidgetRepository.getInstance(context)
        val oldWidget = shortcutWidgetRepository.getWidgetByAppWidgetId(oldAppWidgetId)
        val newWidget = shortcutWidgetRepository.getWidgetByAppWidgetId(newAppWidgetId)
        if (oldWidget != null) {
            // The record is re-keyed before saving so the saved row carries the new id.
            oldWidget.appWidgetId = newAppWidgetId
            // Inserts when nothing exists under the new id; otherwise the old widget's data
            // overwrites the existing new-id row.
            if (newWidget == null) {
                shortcutWidgetRepository.insertWidget(oldWidget)
            } else {
                shortcutWidgetRepository.updateWidget(oldWidget)
            }
            // Runs after the save, so the only row removed is the original one under the old id.
            ShortcutWidgetRepository.getInstance(context)
                .deleteWidgetByAppWidgetId(oldAppWidgetId)
            result = true
        }
        if (result) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Options passed in take precedence; otherwise the current options for the new id are
            // read from AppWidgetManager.
            val newOptions: Bundle = options ?: appWidgetManager.getAppWidgetOptions(newAppWidgetId)
            // These two flags mark the id change as finished in the options used to rebuild the
            // widget.
            newOptions.putBoolean("miuiIdChanged", false)
            newOptions.putBoolean("miuiIdChangedComplete", true)
            provider.buildAndUpdateWidget(context, appWidgetManager,newAppWidgetId,null, null, newOptions, null)
        }
        return result
    }
}
