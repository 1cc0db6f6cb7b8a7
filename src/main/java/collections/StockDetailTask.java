/*
 * Sends an exposure event for one stock of a widget. It uses the per-item map from the widget's
 * stored list plus the detail-page opening label, and sends nothing if the map is null.
 */
package collections;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

public final class StockDetailTask implements Runnable {
    public final int appWidgetId;
    public final int position;
    public final Stock stock;

    public StockDetailTask(int appWidgetId, Stock stock, int position) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void run() {
        int appWidgetId = this.appWidgetId;
        Stock stock = this.stock;
        int position = this.position;
        HashMap buildWidgetStockItemMap = StockTrackingUtil.buildWidgetStockItemMap(appWidgetId, stock, position);
        if (buildWidgetStockItemMap != null) {
            // position also serves as the entry type here: 0 picks the plain label and any other
            // value the edit-search one.
            StockTrackingUtil.putDetailOpenWay(appWidgetId, buildWidgetStockItemMap, position);
            AnalyticsTracker.trackExpose("603.18.2.1.17781", buildWidgetStockItemMap);
        }
    }
}
