/*
 * Moves a stock widget's stored record from an old app widget id to a new one, then redraws the
 * widget under the new id. A single get() call reads the records for both ids from the repository
 * and gives the old record the new id. It saves that record as an insert or an update, removes
 * what is stored under the old id, and only then asks the provider to refresh with options that
 * mark the id change as finished.
 */
package app.stock.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import androidx.core.util.Supplier
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.repository.StockWidgetRepository
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider

class WidgetIdMigrator(
    val provider: StockWidgetProvider,
    val context: Context,
    val newWidgetId: Int,
    val oldWidgetId: Int,
    val options: Bundle?
) : Supplier<Boolean> {

    /**
     * Example: id 5 has a record and id 9 has none. The record is relabelled 9 and inserted, id
     * 5's record is deleted, widget 9 is refreshed and true is returned. If id 5 has no record,
     * nothing is written, nothing is refreshed and false is returned.
     */
    override fun get(): Boolean {
        var fixResult = false
        val widgetRepository: StockWidgetRepository = StockWidgetRepository.getInstance(context)
        val oldWidget: StockWidget? =
            widgetRepository.getWidgetByAppWidgetId(context, oldWidgetId)
        val newWidget: StockWidget? =
            widgetRepository.getWidgetByAppWidgetId(context, newWidgetId)
        // Move the stored widget from the old id to the new one
        if (oldWidget != null) {
            oldWidget.appWidgetId = newWidgetId
            // Insert or update depends only on whether the new id already had a record.
            if (newWidget == null) {
                widgetRepository.insertWidget(oldWidget)
            } else {
                widgetRepository.updateWidget(oldWidget)
            }
            // The delete runs after the save, so the data already sits under the new id when the
            // old id's record goes away.
            StockWidgetRepository.getInstance(context)
                .deleteWidgetByAppWidgetId(oldWidgetId)
            fixResult = true
        }
        if (fixResult) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Takes the caller's options when given, else the new id's current options. The two
            // flags are written into that same bundle before it is passed to the provider.
            val bundle = options ?: appWidgetManager.getAppWidgetOptions(newWidgetId)
            bundle.putBoolean("miuiIdChanged", false)
            bundle.putBoolean("miuiIdChangedComplete", true)
            provider.updateWidget(context, AppWidgetManager.getInstance(context), newWidgetId, bundle)
        }
        return fixResult
    }
}
