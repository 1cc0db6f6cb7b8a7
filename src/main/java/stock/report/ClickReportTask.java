/*
 * Reports a click described by a ClickInfo. It starts from the shared widget parameters, adds
 * stock details only when a stock is set, then adds the element type and the edit-page open way,
 * and sends the result under one of two event ids.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import java.util.HashMap;

public final class ClickReportTask implements Runnable {
    public final StockReportHelper.ClickInfo clickInfo;
    public final Context context;

    public ClickReportTask(StockReportHelper.ClickInfo clickInfo, Context context) {
        this.clickInfo = clickInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        int widgetId = this.clickInfo.widgetId;
        int itemCount = this.clickInfo.itemCount;
        HashMap params = StockReportHelper.createBaseParams(this.context, widgetId, itemCount);
        if (params != null) {
            // Area and stock fields are added only for clicks on a stock; a position of -1 leaves
            // out the item location.
            if (this.clickInfo.stock != null) {
                params.put("click_element_area", this.clickInfo.elementArea);
                StockReportHelper.putStockInfo(params, this.clickInfo.stock, this.clickInfo.position);
            }
            params.put("click_element_type", this.clickInfo.elementType);
            StockReportHelper.putEditOpenWay(params, widgetId, this.clickInfo.fromEditPage);
            // The Integer.MIN_VALUE widget id selects the first event id, matching the separate
            // branch it takes in createBaseParams.
            if (widgetId == Integer.MIN_VALUE) {
                TrackReporter.trackClick("603.39.1.1.49219", params);
            } else {
                TrackReporter.trackClick("603.18.3.1.19549", params);
            }
        }
    }
}
