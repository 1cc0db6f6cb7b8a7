/*
 * Reports one drag that reorders a stock in the edit list as an analytics event. run builds the
 * shared base map, adds the source and target slots, the stock's basic info and how the edit page
 * was opened. It then sends the event under one of two codes, chosen by whether the widget id is
 * Integer.MIN_VALUE.
 */
package collections;

import android.content.Context;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

public final class DragTrackTask implements Runnable {
    public final StockTrackingUtil.DragInfo dragInfo;
    public final Context context;

    public DragTrackTask(Context context, StockTrackingUtil.DragInfo dragInfo) {
        this.context = context;
        this.dragInfo = dragInfo;
    }

    @Override
    public final void run() {
        StockTrackingUtil.DragInfo dragInfo = this.dragInfo;
        int appWidgetId = dragInfo.appWidgetId;
        int itemCount = dragInfo.itemCount;
        HashMap createBaseMap = StockTrackingUtil.createBaseMap(this.context, appWidgetId, itemCount);
        if (createBaseMap != null) {
            // Indexes are held 0-based but reported 1-based, so a drag from index 0 to 2 reports 1
            // and 3.
            createBaseMap.put("drag_from_item_location", dragInfo.fromIndex + 1);
            createBaseMap.put("drag_to_item_location", dragInfo.toIndex + 1);
            // Position -1 keeps the item location out of the map.
            StockTrackingUtil.putStockBasicInfo(createBaseMap, dragInfo.stock, -1);
            StockTrackingUtil.putEditPageOpenWay(createBaseMap, dragInfo.appWidgetId, dragInfo.isFloating);
            if (dragInfo.appWidgetId == Integer.MIN_VALUE) {
                AnalyticsTracker.track("drag", "603.39.1.1.49220", createBaseMap);
            } else {
                AnalyticsTracker.track("drag", "603.18.3.1.19550", createBaseMap);
            }
        }
    }
}
