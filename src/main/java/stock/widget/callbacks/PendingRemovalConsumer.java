/*
 * Clears one entry from WidgetStateCache.pendingFlags when a background task reports back;
 * WidgetRestoreConsumer creates it keyed by the state value it migrates.
 */
package stock.widget.callbacks;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

import java.util.HashMap;

public final class PendingRemovalConsumer implements Consumer<Boolean> {

    public final int pendingId;

    public PendingRemovalConsumer(int pendingId) {
        this.pendingId = pendingId;
    }

    @Override
    public final void accept(Boolean o) {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        HashMap<Integer, Boolean> enabledFlags = WidgetStateCache.enabledFlags;
        WidgetStateCache.pendingFlags.remove(Integer.valueOf(this.pendingId));
    }
}
