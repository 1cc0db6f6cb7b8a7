/*
 * Reports a click on one stock item in the widget. The shared widget parameters are merged with
 * the stock's name, id, market, link and app-install details, plus quantity, element type and the
 * stock's data-source code, and the result is sent on the page id for the widget type.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.Map;

public final class StockItemClickTask implements Runnable {
    public final Context context;
    public final int appWidgetId;
    public final int itemCount;
    public final Stock stock;
    public final int position;

    public StockItemClickTask(Context context, int appWidgetId, int itemCount, Stock stock, int position) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.itemCount = itemCount;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void run() {
        Map params = StockReportHelper.createBaseParams(this.context, this.appWidgetId, this.itemCount);
        if (params != null) {
            // buildStockParams adds self_component_item_location when position is 0 or more, and
            // its entries overwrite base entries with the same key.
            params.putAll(StockReportHelper.buildStockParams(this.context, this.stock, this.position));
            params.put("self_component_item_quantity", Integer.valueOf(this.itemCount));
            params.put("click_element_type", "item");
            // The stock must be non-null here, because its data-source code is read directly.
            params.put("stock_data_source", this.stock.getCpCode());
            TrackReporter.trackClick(StockReportHelper.getPageId(this.appWidgetId), params);
        }
    }
}
