/*
 * Deletes the stored stock widget data for one app widget id through the repository singleton, on
 * whatever thread calls run.
 */
package stock.widget.callbacks;

import android.content.Context;

import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.service.stock.widget.StockWidgetProvider;

public final class WidgetDeleteTask implements Runnable {

    public final Context context;

    public final int appWidgetId;

    /**
     * The context is used only to obtain the repository instance.
     */
    public WidgetDeleteTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        Integer[] itemIds = StockWidgetProvider.itemIds;
        StockWidgetRepository.Companion.getInstance(this.context).deleteWidgetByAppWidgetId(this.appWidgetId);
    }
}
