/*
 * Reports the stock widget being shown. From the given StockWidget it takes the displayed list and
 * the widget id, adds the data source, color, the followed and displayed stock lists and the
 * edit-page open way to the shared parameters, and sends an open event. A null widget sends
 * nothing.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import com.miui.personalassistant.database.entity.stock.StockWidget;

import java.util.HashMap;
import java.util.List;

public final class WidgetDisplayTask implements Runnable {
    public final StockWidget stockWidget;
    public final Context context;
    public final String stockColor;
    public final boolean blankArea;

    public WidgetDisplayTask(StockWidget stockWidget, Context context, String stockColor, boolean blankArea) {
        this.stockWidget = stockWidget;
        this.context = context;
        this.stockColor = stockColor;
        this.blankArea = blankArea;
    }

    @Override
    public final void run() {
        if (this.stockWidget != null) {
            List display = this.stockWidget.getDisplay();
            int size = display.size();
            int appWidgetId = this.stockWidget.getAppWidgetId();
            HashMap params = StockReportHelper.createBaseParams(this.context, appWidgetId, size);
            if (params != null) {
                // Here the data source is the number 1, whereas other tasks report a stock's code
                // string or an empty string.
                params.put("stock_data_source", Integer.valueOf(1));
                params.put("stock_color", this.stockColor);
                // Each list becomes a list of maps with 1-based locations built by putStockList;
                // both lists must hold Stock objects.
                StockReportHelper.putStockList(params, "follow_stock", this.stockWidget.getFollow());
                StockReportHelper.putStockList(params, "show_stock", display);
                StockReportHelper.putEditOpenWay(params, appWidgetId, this.blankArea);
                // The Integer.MIN_VALUE widget id returns after its own event, so the second event
                // is not also sent.
                if (appWidgetId == Integer.MIN_VALUE) {
                    TrackReporter.trackOpen("603.39.0.1.49218", params);
                    return;
                }
                TrackReporter.trackOpen("603.18.3.1.19548", params);
            }
        }
    }
}
