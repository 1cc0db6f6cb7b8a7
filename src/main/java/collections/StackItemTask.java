/*
 * Runs one of two stack-widget actions chosen by type. Type 0 reports a click on the add entry for
 * a widget. Any other type reports a stack widget deletion and then removes that item's cached
 * record by id.
 */
package collections;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.StackLocalCacheRepository;
import com.miui.personalassistant.homepage.stack.StackItemInfo;

import java.util.Map;

import app.track2.AnalyticsTracker;

import app.stack.StackTracker;

public final class StackItemTask implements Runnable {
    public final Object payload;
    public final int itemId;
    public final int type;

    /**
     * payload must be a Context when type is 0 and a StackItemInfo otherwise, or the cast in run
     * throws ClassCastException.
     */
    public StackItemTask(Object payload, int itemId, int type) {
        this.type = type;
        this.payload = payload;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        // type 0: payload is a Context and itemId a widget id; otherwise payload is a stack item to remove
        switch (type) {
            case 0:
                Context context = (Context) payload;
                int appWidgetId = this.itemId;
                // An item count of 0 is passed, so the base map records a quantity of 0.
                Map createBaseMap = StockTrackingUtil.createBaseMap(context, appWidgetId, 0);
                if (createBaseMap != null) {
                    createBaseMap.put("click_element_type", "添加");
                    AnalyticsTracker.trackClick(StockTrackingUtil.getPageCode(appWidgetId), createBaseMap);
                    return;
                }
                return;
            default:
                StackItemInfo stackItemInfo = (StackItemInfo) payload;
                StackTracker.trackStackWidgetDelete(stackItemInfo);
                StackLocalCacheRepository.getInstance(PAApplication.instance).deleteLocalRecordCacheById(itemId);
                return;
        }
    }
}
