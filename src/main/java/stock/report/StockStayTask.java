/*
 * Reports how long a stock's detail view stayed open. Like the other detail reports, it builds the
 * widget stock parameters and the detail-page open way, then adds the stay duration and sends an
 * open event.
 */
package stock.report;

import com.miui.personalassistant.database.entity.stock.Stock;

import app.track2.TrackReporter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class StockStayTask implements Runnable {
    public final int appWidgetId;
    public final Stock stock;
    public final int source;
    public final long durationMillis;

    public StockStayTask(int appWidgetId, Stock stock, int source, long durationMillis) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.source = source;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        HashMap buildWidgetStockParams = StockReportHelper.buildWidgetStockParams(this.appWidgetId, this.stock, this.source);
        if (buildWidgetStockParams != null) {
            StockReportHelper.putDetailOpenWay(this.appWidgetId, buildWidgetStockParams, this.source);
            // Duration is reported in whole seconds, truncated: 2,900 ms reports 2, and anything
            // under 1,000 ms reports 0.
            buildWidgetStockParams.put("stay_duration", TimeUnit.MILLISECONDS.toSeconds(this.durationMillis));
            TrackReporter.trackOpen("603.18.1.1.17553", buildWidgetStockParams);
        }
    }
}
