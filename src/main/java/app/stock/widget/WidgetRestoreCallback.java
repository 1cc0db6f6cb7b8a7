/*
 * Runs after a widget refresh completes. It first clears the widget's tracked mark in
 * PreviewStateCache. If the value map holds a replacement id for this widget, it consumes that
 * mapping and migrates from the old id to the new one. When that migration finishes,
 * PendingRemovalCallback clears the new id from the pending map.
 */
package app.stock.widget;

import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;
import com.miui.personalassistant.utils.DeferredTask;

import kotlin.Unit;

public final class WidgetRestoreCallback implements Consumer {
    public final Context context;
    public final StockWidgetProvider provider;
    public final int appWidgetId;

    public WidgetRestoreCallback(int appWidgetId, StockWidgetProvider stockWidgetProvider, Context context) {
        this.appWidgetId = appWidgetId;
        this.provider = stockWidgetProvider;
        this.context = context;
    }

    @Override
    public void accept(Object obj) {
        Integer[] itemIds;
        Unit unit = (Unit) obj;
        itemIds = StockWidgetProvider.itemIds;
        // Undoes the mark that WidgetMigrationCallback set before starting the refresh.
        PreviewStateCache.trackedMap.remove(Integer.valueOf(this.appWidgetId));

        int restoreId = this.appWidgetId;
        Integer nId = PreviewStateCache.valueMap.get(restoreId);
        if (nId != null) {
            // The mapping is removed before the migration starts, so each mapping triggers at most
            // one migration.
            PreviewStateCache.valueMap.remove(Integer.valueOf(restoreId));

            int newId = nId;
            Context context = this.context;
            StockWidgetProvider provider = this.provider;
            WidgetIdMigrator migrator = new WidgetIdMigrator(provider, context, restoreId, newId, null);
            // Example: valueMap {12 → 40} migrates 12 to 40, then removes 40 from the pending map.
            DeferredTask.of(migrator).subscribe(new PendingRemovalCallback(newId), null);
        }
    }
}
