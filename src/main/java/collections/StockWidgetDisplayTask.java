/*
 * Reports that a stock widget was shown. It sends only the base widget parameters, as one of two
 * open events chosen by whether the id is Integer.MIN_VALUE.
 */
package collections;

import android.content.Context;

import java.util.HashMap;

import app.track2.AnalyticsTracker;

public final class StockWidgetDisplayTask implements Runnable {
    public final int appWidgetId;
    public final Context context;

    public StockWidgetDisplayTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int appWidgetId = this.appWidgetId;
        // Passing -1 keeps the item quantity out of this event.
        HashMap createBaseMap = StockTrackingUtil.createBaseMap(context, appWidgetId, -1);
        if (createBaseMap != null) {
            if (appWidgetId == Integer.MIN_VALUE) {
                AnalyticsTracker.trackOpen("603.39.1.1.49222", createBaseMap);
            } else {
                AnalyticsTracker.trackOpen("603.18.4.1.19553", createBaseMap);
            }
        }
    }
}
