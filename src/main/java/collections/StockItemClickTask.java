/*
 * Reports a click on one stock row of a widget. The base widget parameters are merged with the
 * row's stock, app and link details. The map is then tagged with the row label and the stock's
 * data source, and sent under the page code for the widget's placement.
 */
package collections;

import android.content.Context;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.Map;

import app.track2.AnalyticsTracker;

public final class StockItemClickTask implements Runnable {
    public final int appWidgetId;
    public final Context context;
    public final int itemCount;
    public final int position;
    public final Stock stock;

    /**
     * stock must not be null, because run reads its link and its data-source code directly.
     */
    public StockItemClickTask(Context context, int appWidgetId, int itemCount, Stock stock, int position) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.itemCount = itemCount;
        this.stock = stock;
        this.position = position;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int appWidgetId = this.appWidgetId;
        int itemCount = this.itemCount;
        Map createBaseMap = StockTrackingUtil.createBaseMap(context, appWidgetId, itemCount);
        if (createBaseMap != null) {
            // putAll overwrites any key the two maps share, so the row's values win over the base
            // map.
            createBaseMap.putAll(StockTrackingUtil.buildStockItemMap(context, this.stock, this.position));
            createBaseMap.put("self_component_item_quantity", Integer.valueOf(itemCount));
            createBaseMap.put("click_element_type", "item");
            createBaseMap.put("stock_data_source", this.stock.getCpCode());
            AnalyticsTracker.trackClick(StockTrackingUtil.getPageCode(appWidgetId), createBaseMap);
        }
    }
}
