/*
 * Runnable that deletes the stored stock-widget record for one app widget id through the
 * StockWidgetRepository instance obtained from the captured context.
 */
package app.stock.widget;

import android.content.Context;

import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

public final class WidgetDeleteTask implements Runnable {
    public final int appWidgetId;
    public final Context context;

    public WidgetDeleteTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void run() {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        StockWidgetRepository repository = StockWidgetRepository.Companion.getInstance(this.context);
        // Only the row for this id is removed; other widgets' records are untouched.
        repository.deleteWidgetByAppWidgetId(this.appWidgetId);
    }
}
