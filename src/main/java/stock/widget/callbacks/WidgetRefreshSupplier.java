/*
 * Refreshes a single stock widget. It first creates or updates the widget's stored record, then
 * redraws the widget's layout through the provider. It returns Unit so that it fits the Supplier
 * contract used with AsyncTaskRunner. MigrationResultConsumer runs one instance in the background
 * for each widget it refreshes.
 */
package stock.widget.callbacks;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.StockWidgetHelper;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

import kotlin.Unit;

public final class WidgetRefreshSupplier implements Supplier {

    public final Context context;

    public final int appWidgetId;

    public final StockWidgetProvider provider;

    public final AppWidgetManager appWidgetManager;

    public WidgetRefreshSupplier(Context context, int appWidgetId, StockWidgetProvider stockWidgetProvider, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.provider = stockWidgetProvider;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final Object get() {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        StockWidgetProvider stockWidgetProvider = this.provider;
        // The app widget id fills both id slots of WidgetMeta, the same way WidgetMetaSupplier
        // builds it.
        WidgetMeta widgetMeta = new WidgetMeta(this.appWidgetId, this.appWidgetId, stockWidgetProvider.widgetStyle(), stockWidgetProvider.getMaxItemCount());
        StockWidgetHelper.INSTANCE.updateOrCreateWidget(this.context, widgetMeta);
        // Runs only after updateOrCreateWidget has returned, so the redraw comes after the record
        // write call completes.
        stockWidgetProvider.updateWidgetLayout(this.context, this.appWidgetManager, this.appWidgetId);
        return Unit.INSTANCE;
    }
}
