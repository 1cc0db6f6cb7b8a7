/*
 * Reports how long a stock's detail page stayed open. It adds the duration in whole seconds to the
 * widget's per-item map, together with the opening label, before sending an open event.
 */
package collections;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.track2.AnalyticsTracker;

public final class StockStayDurationTask implements Runnable {
    public final int appWidgetId;
    public final long durationMillis;
    public final int position;
    public final Stock stock;

    /**
     * durationMillis is in milliseconds, and it is converted only when run executes.
     */
    public StockStayDurationTask(int appWidgetId, Stock stock, int position, long durationMillis) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.position = position;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        int appWidgetId = this.appWidgetId;
        Stock stock = this.stock;
        int position = this.position;
        HashMap buildWidgetStockItemMap = StockTrackingUtil.buildWidgetStockItemMap(appWidgetId, stock, position);
        if (buildWidgetStockItemMap != null) {
            StockTrackingUtil.putDetailOpenWay(appWidgetId, buildWidgetStockItemMap, position);
            // toSeconds truncates, so 2999 ms is reported as 2 and anything under 1000 ms as 0.
            buildWidgetStockItemMap.put("stay_duration", Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.durationMillis)));
            AnalyticsTracker.trackOpen("603.18.1.1.17553", buildWidgetStockItemMap);
        }
    }
}
