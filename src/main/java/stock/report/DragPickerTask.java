/*
 * Runs one of two unrelated jobs chosen by type. Type 0 reports a drag that reorders stocks, with
 * first as the Context and second as a DragInfo. Any other type passes first and second to
 * PickerDetailEditWidgetContainer.captureDisplayDrawable as a container and an ImageView. Callers
 * must pass objects of the matching classes, or the casts throw ClassCastException.
 */
package stock.report;

import android.content.Context;
import android.widget.ImageView;

import app.track2.TrackReporter;

import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer;

import java.util.HashMap;

public final class DragPickerTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public DragPickerTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        HashMap params;
        switch (this.type) {
            case 0:
                params = StockReportHelper.createBaseParams((Context) this.first, ((StockReportHelper.DragInfo) this.second).widgetId, ((StockReportHelper.DragInfo) this.second).itemCount);
                if (params != null) {
                    // Locations are reported 1-based, so a drag from index 0 to index 2 reports 1
                    // and 3.
                    params.put("drag_from_item_location", Integer.valueOf(((StockReportHelper.DragInfo) this.second).fromLocation + 1));
                    params.put("drag_to_item_location", Integer.valueOf(((StockReportHelper.DragInfo) this.second).toLocation + 1));
                    // Position -1 keeps putStockInfo from adding an item location, because the
                    // from and to locations already describe the move.
                    StockReportHelper.putStockInfo(params, ((StockReportHelper.DragInfo) this.second).stock, -1);
                    StockReportHelper.putEditOpenWay(params, ((StockReportHelper.DragInfo) this.second).widgetId, ((StockReportHelper.DragInfo) this.second).fromOneScreen);
                    // The Integer.MIN_VALUE widget id picks the first event id; both branches send
                    // a drag event.
                    if (((StockReportHelper.DragInfo) this.second).widgetId == Integer.MIN_VALUE) {
                        TrackReporter.trackEvent("drag", "603.39.1.1.49220", params);
                        return;
                    } else {
                        TrackReporter.trackEvent("drag", "603.18.3.1.19550", params);
                        return;
                    }
                }
                return;
            default:
                PickerDetailEditWidgetContainer.captureDisplayDrawable((PickerDetailEditWidgetContainer) this.first, (ImageView) this.second);
                return;
        }
    }
}
