/*
 * Runnable that re-lays-out each widget whose id is listed in the intent's "appWidgetIds"
 * int-array extra, making one provider call per id.
 */
package app.stock.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider

class WidgetLayoutUpdater(
    val intent: Intent,
    val provider: StockWidgetProvider,
    val context: Context
) : Runnable {

    override fun run() {
        val appWidgetIds = intent.getIntArrayExtra("appWidgetIds")
        // A missing or empty extra means no widget is touched.
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            for (appWidgetId in appWidgetIds) {
                provider.updateWidgetLayout(
                    context,
                    AppWidgetManager.getInstance(context),
                    appWidgetId
                )
            }
        }
    }
}
