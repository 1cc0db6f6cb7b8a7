/*
 * Reports that the stock edit page was opened for a widget. From the widget record it takes the
 * displayed and followed stocks and lists each one with its 1-based position. It also adds the
 * colour string and how the page was opened. The event goes out under one code when the widget id
 * is Integer.MIN_VALUE and under another code otherwise.
 */
package collections;

import android.content.Context;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;

import java.util.HashMap;
import java.util.List;

import app.track2.AnalyticsTracker;

public final class StockEditPageTask implements Runnable {
    public final Context context;
    public final boolean fromFloatingPage;
    public final StockWidget stockWidget;
    public final String stockWidgetFollowTitle;

    /**
     * The stockColor argument is kept in stockWidgetFollowTitle and is reported under the key
     * stock_color.
     */
    public StockEditPageTask(StockWidget stockWidget, Context context, String stockColor, boolean fromFloatingPage) {
        this.stockWidget = stockWidget;
        this.context = context;
        this.stockWidgetFollowTitle = stockColor;
        this.fromFloatingPage = fromFloatingPage;
    }

    @Override
    public final void run() {
        StockWidget stockWidget = this.stockWidget;
        // A null widget sends nothing. The display list must not be null, because its size is read
        // at once.
        if (stockWidget != null) {
            List<Stock> display = stockWidget.getDisplay();
            int size = display.size();
            int appWidgetId = stockWidget.getAppWidgetId();
            HashMap createBaseMap = StockTrackingUtil.createBaseMap(this.context, appWidgetId, size);
            if (createBaseMap != null) {
                createBaseMap.put("stock_data_source", 1);
                createBaseMap.put("stock_color", this.stockWidgetFollowTitle);
                StockTrackingUtil.putStockList(createBaseMap, "follow_stock", stockWidget.getFollow());
                StockTrackingUtil.putStockList(createBaseMap, "show_stock", display);
                StockTrackingUtil.putEditPageOpenWay(createBaseMap, appWidgetId, this.fromFloatingPage);
                if (appWidgetId == Integer.MIN_VALUE) {
                    AnalyticsTracker.trackOpen("603.39.0.1.49218", createBaseMap);
                } else {
                    AnalyticsTracker.trackOpen("603.18.3.1.19548", createBaseMap);
                }
            }
        }
    }
}
