/*
 * Reports a click from a stock's detail view. buildWidgetStockParams loads the stored widget and
 * the stock's parameters, clickType picks the element label, and putDetailOpenWay adds how the
 * page was opened, based on widget type and source.
 */
package stock.report;

import com.miui.personalassistant.database.entity.stock.Stock;

import app.track2.TrackReporter;

import java.util.HashMap;

public final class StockDownloadClickTask implements Runnable {
    public final int appWidgetId;
    public final Stock stock;
    public final int source;
    public final int clickType;

    public StockDownloadClickTask(int appWidgetId, Stock stock, int source, int clickType) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.source = source;
        this.clickType = clickType;
    }

    @Override
    public final void run() {
        HashMap buildWidgetStockParams = StockReportHelper.buildWidgetStockParams(this.appWidgetId, this.stock, this.source);
        // Null means no widget is stored for this id or its common parameters are missing, and
        // nothing is sent.
        if (buildWidgetStockParams != null) {
            // Only 0 gives the item label; every other value is reported with the second label.
            if (this.clickType == 0) {
                buildWidgetStockParams.put("click_element_type", "item");
            } else {
                buildWidgetStockParams.put("click_element_type", "下载按钮");
            }
            StockReportHelper.putDetailOpenWay(this.appWidgetId, buildWidgetStockParams, this.source);
            TrackReporter.trackClick("603.18.2.1.17554", buildWidgetStockParams);
        }
    }
}
