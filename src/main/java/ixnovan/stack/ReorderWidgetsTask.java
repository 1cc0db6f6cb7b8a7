/*
 * Reorders the widget views of a cell layout to follow a list of item ids and reports the outcome
 * as a Boolean. Requested ids come first in list order, unknown ids are logged and skipped, and
 * unrequested widgets follow. It returns FALSE without touching the layout when the id list, the
 * children or the resulting order is empty.
 */
package ixnovan.stack;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.homepage.cell.view.CellBackground;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class ReorderWidgetsTask implements Callable {
    public final IxnoVanHandler.Operator layoutHolder;
    public final ArrayList orderedIds;

    public ReorderWidgetsTask(IxnoVanHandler.Operator operator, ArrayList ids) {
        this.layoutHolder = operator;
        this.orderedIds = ids;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Fails with ClassCastException unless the operator is a CellLayout.CellOperator.
        CellLayout cellLayout = ((CellLayout.CellOperator) this.layoutHolder).cellLayout;
        ArrayList ids = this.orderedIds;
        if (ids.isEmpty()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("CellLayout", "reorderWidgets: orderedIds is null or empty");
            return Boolean.FALSE;
        }
        ArrayList children = cellLayout.collectChildrenInOrder();
        if (children.isEmpty()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("CellLayout", "reorderWidgets: no children to reorder");
            return Boolean.FALSE;
        }
        // Maps item id to view; CellBackground views and views without item info are left out, so
        // they never appear in newOrder.
        HashMap map = new HashMap();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            View view = (View) it.next();
            if (!(view instanceof CellBackground)) {
                ItemInfo itemInfo = CellLayout.getItemInfo(view);
                if (itemInfo != null) {
                    map.put(Long.valueOf(itemInfo.id), view);
                }
            }
        }
        ArrayList newOrder = new ArrayList();
        Iterator it2 = ids.iterator();
        while (it2.hasNext()) {
            Long l = (Long) it2.next();
            // Uses remove rather than get, so a repeated id matches its view once and matched
            // views are gone from the map when leftovers are collected. For children with ids 1,
            // 2, 3 and a request of 3, 9, 1, the order becomes 3, 1, then 2, and 9 is logged.
            View matched = (View) map.remove(l);
            if (matched != null) {
                newOrder.add(matched);
            } else {
                String message = "reorderWidgets: widget_id " + l + " not found, skipping";
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.w("CellLayout", message);
            }
        }
        // Children whose ids were not requested keep their relative order at the end
        Iterator it3 = children.iterator();
        while (it3.hasNext()) {
            View child = (View) it3.next();
            if (!(child instanceof CellBackground)) {
                ItemInfo childInfo = CellLayout.getItemInfo(child);
                if (childInfo != null && map.containsKey(Long.valueOf(childInfo.id))) {
                    newOrder.add(child);
                }
            }
        }
        if (newOrder.isEmpty()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("CellLayout", "reorderWidgets: newOrder is empty after matching");
            return Boolean.FALSE;
        }
        // The layout is changed only from here on, after every early return.
        cellLayout.snapshotChildren();
        cellLayout.placeChildren(newOrder);
        cellLayout.notifyWidgetChanged(null, newOrder);
        String message = "reorderWidgets: success, total=" + newOrder.size();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("CellLayout", message);
        return Boolean.TRUE;
    }
}
