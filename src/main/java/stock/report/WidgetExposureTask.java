/*
 * Reports an exposure of the whole stock widget. It loads the stored widget by id, adds the
 * displayed item count, and builds one map per displayed stock with its details, location and
 * data-source code, collected under self_component_item_array. The event id is chosen by widget
 * type. Nothing is sent when no widget is stored or the common parameters are missing.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WidgetExposureTask implements Runnable {
    public final Context context;
    public final int appWidgetId;

    public WidgetExposureTask(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        // The repository lookup uses the application context; createBaseParams receives the
        // original context and switches to its application context itself.
        Context applicationContext = this.context.getApplicationContext();
        StockWidget widgetByAppWidgetId = StockWidgetRepository.getInstance(applicationContext).getWidgetByAppWidgetId(applicationContext, this.appWidgetId);
        if (widgetByAppWidgetId != null) {
            List display = widgetByAppWidgetId.getDisplay();
            int size = display.size();
            Map params = StockReportHelper.createBaseParams(this.context, this.appWidgetId, size);
            if (params != null) {
                params.put("self_component_item_quantity", Integer.valueOf(size));
                List arrayList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    // Index i gives 1-based location i + 1, and the stock's data-source code, or
                    // an empty string for a null entry, is added to the same map.
                    Map buildStockParams = StockReportHelper.buildStockParams(applicationContext, (Stock) display.get(i), i);
                    String cpCode;
                    Stock stock = (Stock) display.get(i);
                    if (stock != null) {
                        cpCode = stock.getCpCode();
                    } else {
                        cpCode = "";
                    }
                    buildStockParams.put("stock_data_source", cpCode);
                    arrayList.add(buildStockParams);
                }
                params.put("self_component_item_array", arrayList);
                // Types 0 and 2 have their own event ids, and any other type uses the third.
                switch (WidgetTypeUtils.getWidgetType(this.appWidgetId)) {
                    case 0:
                        TrackReporter.trackExpose("603.1.4.1.17548", params);
                        return;
                    case 2:
                        TrackReporter.trackExpose("603.2.4.1.17549", params);
                        return;
                    default:
                        TrackReporter.trackExpose("603.1.6.1.17547", params);
                        return;
                }
            }
        }
    }
}
