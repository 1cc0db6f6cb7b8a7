/*
 * Acts on the Boolean outcome of a stock data migration. On failure it only logs; on success it
 * schedules a background refresh for each listed widget id that getFlag does not report. Each
 * scheduled id gets an entry in WidgetStateCache.enabledFlags before its refresh starts. The
 * WidgetRestoreConsumer passed as the callback removes that entry when the refresh reports back.
 */
package stock.widget.callbacks;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;
import com.miui.personalassistant.utils.AsyncTaskRunner;
import com.miui.personalassistant.utils.DebugLog;

public final class MigrationResultConsumer implements Consumer {

    public final int[] appWidgetIds;

    public final Context context;

    public final StockWidgetProvider provider;

    public final AppWidgetManager appWidgetManager;

    public MigrationResultConsumer(int[] appWidgetIds, Context context, StockWidgetProvider stockWidgetProvider, AppWidgetManager appWidgetManager) {
        this.appWidgetIds = appWidgetIds;
        this.context = context;
        this.provider = stockWidgetProvider;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final void accept(Object o) {
        // The argument must be a non-null Boolean; anything else fails the cast or the unboxing
        // below.
        Boolean result = (Boolean) o;
        Integer[] itemIds = StockWidgetProvider.itemIds;
        if (!result.booleanValue()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("StockWidget.Provider", "data migrated error");
            return;
        }
        for (int appWidgetId : this.appWidgetIds) {
            // Ids for which getFlag is true are skipped; the rest are put in enabledFlags before
            // their WidgetRefreshSupplier is started.
            if (!WidgetStateCache.getFlag(appWidgetId)) {
                Integer key = Integer.valueOf(appWidgetId);
                WidgetStateCache.enabledFlags.put(key, Boolean.TRUE);
                Context context = this.context;
                StockWidgetProvider stockWidgetProvider = this.provider;
                AsyncTaskRunner.create(new WidgetRefreshSupplier(context, appWidgetId, stockWidgetProvider, this.appWidgetManager)).runInBackground(new WidgetRestoreConsumer(appWidgetId, stockWidgetProvider, context), null);
            }
        }
    }
}
