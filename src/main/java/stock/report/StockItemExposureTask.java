/*
 * Reports an exposure of a stock's detail view using the parameters from buildWidgetStockParams
 * plus the detail-page open way; nothing is sent when no widget is stored for this id.
 */
package stock.report;

import com.miui.personalassistant.database.entity.stock.Stock;

import app.track2.TrackReporter;

import java.util.HashMap;

public final class StockItemExposureTask implements Runnable {
    public final int appWidgetId;
    public final Stock stock;
    public final int source;

    public StockItemExposureTask(int appWidgetId, Stock stock, int source) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.source = source;
    }

    @Override
    public final void run() {
        HashMap buildWidgetStockParams = StockReportHelper.buildWidgetStockParams(this.appWidgetId, this.stock, this.source);
        if (buildWidgetStockParams != null) {
            // Source 0 selects the stock open-way label, and any other source selects the
            // edit-search label.
            StockReportHelper.putDetailOpenWay(this.appWidgetId, buildWidgetStockParams, this.source);
            TrackReporter.trackExpose("603.18.2.1.17781", buildWidgetStockParams);
        }
    }
}
