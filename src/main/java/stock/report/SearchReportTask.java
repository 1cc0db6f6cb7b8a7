/*
 * Reports one search from a SearchInfo as a search event. The search id, keyword, result status
 * and result code are added to the shared widget parameters without an item count, and the event
 * id depends on whether the widget id is Integer.MIN_VALUE.
 */
package stock.report;

import android.content.Context;

import app.track2.TrackReporter;

import java.util.Map;

public final class SearchReportTask implements Runnable {
    public final Context context;
    public final StockReportHelper.SearchInfo searchInfo;

    public SearchReportTask(Context context, StockReportHelper.SearchInfo searchInfo) {
        this.context = context;
        this.searchInfo = searchInfo;
    }

    @Override
    public final void run() {
        Map params = StockReportHelper.createBaseParams(this.context, this.searchInfo.widgetId, -1);
        if (params != null) {
            params.put("search_id", this.searchInfo.searchId);
            params.put("search_keyword", this.searchInfo.keyword);
            params.put("search_result_status", this.searchInfo.resultStatus);
            // resultCode starts at -1 in SearchInfo, so a code that was never set is reported as
            // -1.
            params.put("search_result_code", Integer.valueOf(this.searchInfo.resultCode));
            if (this.searchInfo.widgetId == Integer.MIN_VALUE) {
                TrackReporter.trackEvent("search", "603.39.1.1.49223", params);
            } else {
                TrackReporter.trackEvent("search", "603.18.5.1.19554", params);
            }
        }
    }
}
