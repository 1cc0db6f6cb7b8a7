/*
 * Reports a click on the empty area of a stock widget. It sends the base widget parameters with an
 * empty data source and the blank-area label, under the page code that matches the widget's
 * placement.
 */
package collections;

import android.content.Context;

import java.util.Map;

import app.track2.AnalyticsTracker;

public final class StockBlankClickTask implements Runnable {
    public final int appWidgetId;
    public final Context context;
    public final int itemCount;

    public StockBlankClickTask(Context context, int appWidgetId, int itemCount) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.itemCount = itemCount;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int itemCount = this.itemCount;
        int appWidgetId = this.appWidgetId;
        // A null map means the common widget parameters could not be built, and then no event is
        // sent.
        Map createBaseMap = StockTrackingUtil.createBaseMap(context, appWidgetId, itemCount);
        if (createBaseMap != null) {
            createBaseMap.put("stock_data_source", "");
            createBaseMap.put("click_element_type", "空白");
            AnalyticsTracker.trackClick(StockTrackingUtil.getPageCode(appWidgetId), createBaseMap);
        }
    }
}
