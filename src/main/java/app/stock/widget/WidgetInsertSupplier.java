/*
 * Supplier that runs the one-time stock data migration for a provider and reports the outcome as a
 * Boolean. Any exception is turned into false, so a subscriber always receives a value.
 */
package app.stock.widget;

import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

import app.stock.StockMigrationHelper;

public final class WidgetInsertSupplier implements Supplier {
    public final Context context;
    public final StockWidgetProvider provider;
    public final int[] widgetIds;

    public WidgetInsertSupplier(Context context, StockWidgetProvider provider, int[] widgetIds) {
        this.context = context;
        this.provider = provider;
        this.widgetIds = widgetIds;
    }

    @Override
    public Object get() {
        Integer[] itemIds;
        Context context = this.context;
        StockWidgetProvider provider = this.provider;
        int[] widgetIds = this.widgetIds;
        itemIds = StockWidgetProvider.itemIds;
        try {
            // Only widgetIds[0] is used, as both ids of WidgetMeta: ids [7, 9] give WidgetMeta(7,
            // 7, style, count). An empty array throws an index exception, which the catch turns
            // into FALSE.
            return Boolean.valueOf(StockMigrationHelper.migrateStockDataOnce(context, new WidgetMeta(widgetIds[0], widgetIds[0], provider.widgetStyle(), provider.getItemCount())));
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
