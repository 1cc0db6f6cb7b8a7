/*
 * Writes or updates the stored record for one widget, using the provider's current style and item
 * count, then rebuilds that widget's layout through the provider. It returns Unit only to signal
 * completion to a subscriber such as WidgetRestoreCallback.
 */
package app.stock.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.StockWidgetStore;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

import kotlin.Unit;

public final class WidgetRefreshTask implements Supplier {
    public final int appWidgetId;
    public final Context context;
    public final StockWidgetProvider provider;
    public final AppWidgetManager appWidgetManager;

    public WidgetRefreshTask(
            Context context,
            int appWidgetId,
            StockWidgetProvider stockWidgetProvider,
            AppWidgetManager appWidgetManager) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.provider = stockWidgetProvider;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public Object get() {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        StockWidgetProvider provider = this.provider;

        // Both id fields of WidgetMeta receive the same appWidgetId here.
        StockWidgetStore.StockWidgetHelper.updateOrCreateWidget(this.context, new WidgetMeta(
                this.appWidgetId,
                this.appWidgetId,
                provider.widgetStyle(),
                provider.getItemCount()
        ));
        // Runs only after the store write returns; if that write throws, the layout is not updated
        // and the exception propagates to the caller of get().
        provider.updateWidgetLayout(this.context, this.appWidgetManager, this.appWidgetId);
        return Unit.INSTANCE;
    }
}
