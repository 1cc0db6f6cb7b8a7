/*
 * Runs when a widget id migration finishes. It ignores the Boolean result and always removes the
 * new widget id from PreviewStateCache's pending map, so the entry is cleared whether or not the
 * migration succeeded.
 */
package app.stock.widget;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

public final class PendingRemovalCallback implements Consumer {
    public final int appWidgetId;

    public PendingRemovalCallback(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void accept(Object obj) {
        Integer[] itemIds;
        Boolean bool = (Boolean) obj;
        itemIds = StockWidgetProvider.itemIds;
        PreviewStateCache.pendingMap.remove(Integer.valueOf(this.appWidgetId));
    }
}
