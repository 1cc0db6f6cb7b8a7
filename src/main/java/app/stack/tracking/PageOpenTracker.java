/*
 * Reports a tracking event when a widget stack page opens. It lists every stack item with its base
 * widget parameters and 1-based position, and adds how the page was opened. It logs a summary and
 * each item, then sends the event. The edit-page event id is used when isEdit is set, the
 * expand-page id otherwise.
 */
package app.stack.tracking;

import android.util.Log;


import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.track2.TrackReporter;
import app.track2.WidgetTracker;

public final class PageOpenTracker implements Runnable {
    public final boolean isEdit;
    public final StackItemInfo stackInfo;
    public final String pageOpenWay;

    public PageOpenTracker(boolean isEdit, StackItemInfo stackInfo, String pageOpenWay) {
        this.isEdit = isEdit;
        this.stackInfo = stackInfo;
        this.pageOpenWay = pageOpenWay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StackItemInfo info = stackInfo;
        String openWay = pageOpenWay;
        boolean edit = isEdit;
        // Read-only view of the stack's items; the loops only read them.
        List items = Collections.unmodifiableList(info.stackItems);
        if (edit) {
            HashMap params = new HashMap();
            ArrayList itemArray = new ArrayList();
            // Positions start at 1: for a stack of three items the entries carry item_row_location
            // 1, 2 and 3, in stack order.
            for (int i = 0; i < items.size(); i++) {
                HashMap itemParams = WidgetTracker.buildBaseParams((ItemInfo) items.get(i));
                itemParams.put("item_row_location", Integer.valueOf(i + 1));
                itemArray.add(itemParams);
            }
            // component_item_array holds one parameter map per item, and page_open_way holds the
            // caller's value unchanged.
            params.put("component_item_array", itemArray);
            params.put("page_open_way", openWay);
            StringBuilder builder = new StringBuilder("trackEditPageOpen: tip=603.40.1.1.52834, pageOpenWay=").append(openWay).append(", itemCount=");
            builder.append(items.size());
            String message = builder.toString();
            boolean debug = DebugLog.DEBUG;
            Log.i("StackTracker", message);
            // Each item is logged on its own line after the summary that gives the count.
            for (int i = 0; i < itemArray.size(); i++) {
                Log.i("StackTracker", "trackEditPageOpen: item[" + i + "]=" + itemArray.get(i));
            }
            // Edit-page event; the non-edit branch sends the same parameters under a different id.
            TrackReporter.trackOpen("603.40.1.1.52834", params);
            return;
        } else {
            // Same payload as the edit branch, sent under the expand-page event id.
            HashMap params = new HashMap();
            ArrayList itemArray = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                HashMap itemParams = WidgetTracker.buildBaseParams((ItemInfo) items.get(i));
                itemParams.put("item_row_location", Integer.valueOf(i + 1));
                itemArray.add(itemParams);
            }
            params.put("component_item_array", itemArray);
            params.put("page_open_way", openWay);
            StringBuilder builder = new StringBuilder("trackExpandPageOpen: tip=603.40.1.1.52838, pageOpenWay=").append(openWay).append(", itemCount=");
            builder.append(items.size());
            String message = builder.toString();
            boolean debug = DebugLog.DEBUG;
            Log.i("StackTracker", message);
            for (int i = 0; i < itemArray.size(); i++) {
                Log.i("StackTracker", "trackExpandPageOpen: item[" + i + "]=" + itemArray.get(i));
            }
            TrackReporter.trackOpen("603.40.1.1.52838", params);
        }
    }
}
