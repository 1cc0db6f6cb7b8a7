package shortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.core.util.Consumer
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider

/**
 * Runs once ShortcutWidgetUpdater has brought the stored shortcut data up to date: redraws each
 * widget of the update from that data, whatever the updater reported.
 */
class LoadCompletedRunnable(
    private val provider: ShortcutWidgetProvider,
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetIds: IntArray
) : Consumer<Boolean> {

    override fun accept(updated: Boolean) {
        for (appWidgetId in appWidgetIds) {
            provider.updateLayoutSafely(context, appWidgetManager, appWidgetId, null)
        }
    }
}
