/*
 * Reports an exposure of a whole stock widget. It loads the widget record, builds the base
 * parameters with the displayed count, and adds one map per displayed stock with its location,
 * links and data-source code. The list is sent under the code that matches the widget's placement
 * status. Nothing is sent when the record or the base parameters are missing.
 */
package collections;

import android.content.Context;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.track2.AnalyticsTracker;

public final class StockWidgetExposureTask implements Runnable {
    public final int appWidgetId;
    public final Context context;

    public StockWidgetExposureTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        Context context = this.context;
        Context applicationContext = context.getApplicationContext();
        StockWidgetRepository stockWidgetRepository = StockWidgetRepository.getInstance(applicationContext);
        int appWidgetId = this.appWidgetId;
        StockWidget widgetByAppWidgetId = stockWidgetRepository.getWidgetByAppWidgetId(applicationContext, appWidgetId);
        if (widgetByAppWidgetId != null) {
            List<Stock> display = widgetByAppWidgetId.getDisplay();
            int size = display.size();
            Map createBaseMap = StockTrackingUtil.createBaseMap(context, appWidgetId, size);
            if (createBaseMap != null) {
                createBaseMap.put("self_component_item_quantity", Integer.valueOf(size));
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    // Index i is 0-based, so the first stock is reported at location 1.
                    Map buildStockItemMap = StockTrackingUtil.buildStockItemMap(applicationContext, display.get(i), i);
                    Stock stock = display.get(i);
                    String cpCode = "";
                    if (stock != null) {
                        cpCode = stock.getCpCode();
                    }
                    buildStockItemMap.put("stock_data_source", cpCode);
                    arrayList.add(buildStockItemMap);
                }
                // The item maps go in as one list under a single key rather than being merged, so
                // each row keeps its own fields.
                createBaseMap.put("self_component_item_array", arrayList);
                int pageType = ShoppingPageUtils.getWidgetStatus(appWidgetId);
                // Status 0 and status 2 each have their own code and every other status uses the
                // third, the same split as getPageCode but with different codes.
                AnalyticsTracker.trackExpose(pageType != 0 ? pageType != 2 ? "603.1.6.1.17547" : "603.2.4.1.17549" : "603.1.4.1.17548", createBaseMap);
            }
        }
    }
}
