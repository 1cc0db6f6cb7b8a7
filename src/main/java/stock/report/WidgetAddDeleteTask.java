/*
 * Runs one of two jobs chosen by type, using the same context and widget id for both. Type 0
 * reports an add click with item count 0 on the page id for the widget type. Any other type
 * deletes the widget's record through ShortcutWidgetRepository and sends no report.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider;

import java.util.Map;

public final class WidgetAddDeleteTask implements Runnable {
    public final int type;
    public final Context context;
    public final int appWidgetId;

    public WidgetAddDeleteTask(Context context, int appWidgetId, int type) {
        this.type = type;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        int appWidgetId = this.appWidgetId;
        Context context = this.context;
        Map params;
        switch (this.type) {
            case 0:
                // Item count 0 is stored as quantity 0, because only negative counts are left out.
                params = StockReportHelper.createBaseParams(context, appWidgetId, 0);
                if (params != null) {
                    params.put("click_element_type", "添加");
                    TrackReporter.trackClick(StockReportHelper.getPageId(appWidgetId), params);
                    return;
                }
                return;
            default:
                ShortcutWidgetRepository.Companion.getInstance(context).deleteWidgetByAppWidgetId(appWidgetId);
                return;
        }
    }
}
