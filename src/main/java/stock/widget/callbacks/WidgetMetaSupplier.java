/*
 * Runs the one-time stock data migration and returns its success as a Boolean, the kind of value
 * MigrationResultConsumer expects. It describes the widget with a WidgetMeta built from the first
 * app widget id, the provider's style and its maximum item count.
 */
package stock.widget.callbacks;

import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

import app.stock.StockMigrationHelper;

public final class WidgetMetaSupplier implements Supplier {

    public final Context context;

    public final StockWidgetProvider provider;

    public final int[] appWidgetIds;

    public WidgetMetaSupplier(Context context, StockWidgetProvider stockWidgetProvider, int[] appWidgetIds) {
        this.context = context;
        this.provider = stockWidgetProvider;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public final Object get() {
        Context context = this.context;
        StockWidgetProvider stockWidgetProvider = this.provider;
        int[] appWidgetIds = this.appWidgetIds;
        Integer[] itemIds = StockWidgetProvider.itemIds;
        boolean migrated = false;
        try {
            // Only the first id is used; an empty array throws here and, like any migration
            // exception, yields false.
            int appWidgetId = appWidgetIds[0];
            WidgetMeta widgetMeta = new WidgetMeta(appWidgetId, appWidgetId, stockWidgetProvider.widgetStyle(), stockWidgetProvider.getMaxItemCount());
            migrated = StockMigrationHelper.migrateStockDataOnce(context, widgetMeta);
        } catch (Exception ignored) {
        }
        return Boolean.valueOf(migrated);
    }
}
