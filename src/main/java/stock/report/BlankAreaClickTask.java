/*
 * Reports a click on the widget's blank area by building the shared widget parameters, adding an
 * empty data source and a fixed element-type label, and sending them as a click on the page id
 * chosen by widget type.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import java.util.Map;

public final class BlankAreaClickTask implements Runnable {
    public final Context context;
    public final int appWidgetId;
    public final int itemCount;

    public BlankAreaClickTask(Context context, int appWidgetId, int itemCount) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.itemCount = itemCount;
    }

    @Override
    public final void run() {
        Map params = StockReportHelper.createBaseParams(this.context, this.appWidgetId, this.itemCount);
        // Null means no common parameters could be built for this widget, so nothing is reported.
        if (params != null) {
            params.put("stock_data_source", "");
            params.put("click_element_type", "空白");
            TrackReporter.trackClick(StockReportHelper.getPageId(this.appWidgetId), params);
        }
    }
}
