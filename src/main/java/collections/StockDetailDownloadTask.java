/*
 * Reports a click on a stock widget row, and clickType tells the two kinds apart: 0 marks the row
 * itself and any other value the download button. The map comes from the widget's stored display
 * list. It also carries how the detail page was opened.
 */
package collections;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

public final class StockDetailDownloadTask implements Runnable {
    public final int appWidgetId;
    public final int clickType;
    public final int position;
    public final Stock stock;

    public StockDetailDownloadTask(int appWidgetId, Stock stock, int position, int clickType) {
        this.appWidgetId = appWidgetId;
        this.stock = stock;
        this.position = position;
        this.clickType = clickType;
    }

    @Override
    public final void run() {
        int appWidgetId = this.appWidgetId;
        Stock stock = this.stock;
        int position = this.position;
        // position is passed where buildWidgetStockItemMap expects an entry type, so a value of 1
        // drops the item location.
        HashMap buildWidgetStockItemMap = StockTrackingUtil.buildWidgetStockItemMap(appWidgetId, stock, position);
        if (buildWidgetStockItemMap != null) {
            if (this.clickType == 0) {
                buildWidgetStockItemMap.put("click_element_type", "item");
            } else {
                buildWidgetStockItemMap.put("click_element_type", "下载按钮");
            }
            StockTrackingUtil.putDetailOpenWay(appWidgetId, buildWidgetStockItemMap, position);
            AnalyticsTracker.trackClick("603.18.2.1.17554", buildWidgetStockItemMap);
        }
    }
}
