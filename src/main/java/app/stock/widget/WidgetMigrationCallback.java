/*
 * Consumes the Boolean result of the stock data migration. On success, each widget id that
 * PreviewStateCache does not report as enabled is marked as tracked. A deferred WidgetRefreshTask
 * is then started for that id, and a WidgetRestoreCallback is subscribed to handle its completion.
 * On failure it only logs an error and touches no widget.
 */
package app.stock.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;
import com.miui.personalassistant.utils.DeferredTask;

public final class WidgetMigrationCallback implements Consumer {
    public final Context context;
    public final StockWidgetProvider provider;
    public final AppWidgetManager appWidgetManager;
    public final int[] widgetIds;

    public WidgetMigrationCallback(
            int[] widgetIds,
            Context context,
            StockWidgetProvider stockWidgetProvider,
            AppWidgetManager appWidgetManager) {
        this.widgetIds = widgetIds;
        this.context = context;
        this.provider = stockWidgetProvider;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void accept(Object obj) {
        Integer[] itemIds;
        AppWidgetManager appWidgetManager;
        Boolean migrated = (Boolean) obj;
        itemIds = StockWidgetProvider.itemIds;
        if (migrated.booleanValue()) {
            for (int id : this.widgetIds) {
                // Ids already reported enabled get no refresh and no tracked mark.
                if (!PreviewStateCache.isEnabled(id)) {
                    // The tracked mark is set before the refresh is started; WidgetRestoreCallback
                    // removes it once that refresh completes.
                    PreviewStateCache.trackedMap.put(id, Boolean.TRUE);
                    Context context = this.context;
                    StockWidgetProvider provider = this.provider;
                    appWidgetManager = this.appWidgetManager;

                    WidgetRefreshTask task = new WidgetRefreshTask(context, id, provider, appWidgetManager);
                    WidgetRestoreCallback callback = new WidgetRestoreCallback(id, provider, context);
                    // Each id gets its own task and callback pair, so refreshes for several
                    // widgets proceed independently.
                    DeferredTask.of(task).subscribe(callback, null);
                }
            }
            return;
        } else {
            Log.e("StockWidget.Provider", "data migrated error");
        }
    }
}
