/*
 * Finishes a widget refresh. It clears the widget's entry in WidgetStateCache.enabledFlags. If a
 * state value was recorded for the widget, it consumes that value by starting a background
 * WidgetIdMigrator. The migrator's completion goes to PendingRemovalConsumer, which clears the
 * pendingFlags entry keyed by the same value.
 */
package stock.widget.callbacks;

import app.stock.widget.WidgetIdMigrator;
import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;
import com.miui.personalassistant.utils.AsyncTaskRunner;

import java.util.HashMap;

public final class WidgetRestoreConsumer implements Consumer {

    public final int appWidgetId;

    public final StockWidgetProvider provider;

    public final Context context;

    public WidgetRestoreConsumer(int appWidgetId, StockWidgetProvider stockWidgetProvider, Context context) {
        this.appWidgetId = appWidgetId;
        this.provider = stockWidgetProvider;
        this.context = context;
    }

    @Override
    public final void accept(Object o) {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        HashMap<Integer, Boolean> enabledFlags = WidgetStateCache.enabledFlags;
        int appWidgetId = this.appWidgetId;
        // Removed whatever the refresh returned, pairing with the put in MigrationResultConsumer.
        enabledFlags.remove(Integer.valueOf(appWidgetId));
        HashMap<Integer, Integer> stateValues = WidgetStateCache.stateValues;
        Integer pendingState = stateValues.get(appWidgetId);
        if (pendingState != null) {
            // The state value is removed before the migrator starts, so a later callback for the
            // same id finds nothing and does not launch it again.
            stateValues.remove(Integer.valueOf(appWidgetId));
            int intValue = pendingState.intValue();
            StockWidgetProvider stockWidgetProvider = this.provider;
            Context context = this.context;
            AsyncTaskRunner.create(new WidgetIdMigrator(stockWidgetProvider, context, appWidgetId, intValue, null)).runInBackground(new PendingRemovalConsumer(intValue), null);
        }
    }
}
