package ai.assistant;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.homepage.cell.view.CellBackground;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 按给定 widget_id 顺序重建 CellLayout 卡片顺序的任务，返回是否重排成功。
 *
 * <p>内部实现：</p>
 * <ol>
 *   <li>遍历 CellLayout 现有子 View，跳过 CellBackground</li>
 *   <li>取 {@link ItemInfo} 中的 {@code id} 字段，存入 {@code idToView}</li>
 *   <li>按 {@code orderedIds} 中的 widget_id 顺序从 {@code idToView} 取出对应 View，拼成 {@code newOrder}</li>
 *   <li>未在 {@code orderedIds} 内的 View 按原顺序追加到尾部</li>
 *   <li>通过 {@code removeWidgetViews()} + {@code addWidgetViews()} 重建 ViewGroup</li>
 *   <li>调用 {@code updateViewsPosition} 更新内部位置</li>
 * </ol>
 */
public final class ReorderWidgetsTask implements Callable<java.lang.Boolean> {
    static final String TAG = "CellLayout";
    public final CellLayout.LayoutHolderImpl layoutHolder;
    public final ArrayList orderedIds;

    /** @param layoutHolder CellLayout 持有者，用于访问 CellLayout 实例 */
    /** @param orderedIds 期望的 widget_id 排列顺序 */
    public ReorderWidgetsTask(CellLayout.LayoutHolderImpl layoutHolder, java.util.ArrayList orderedIds) {
        this.layoutHolder = layoutHolder;
        this.orderedIds = orderedIds;
    }

    @Override
    public java.lang.Boolean call() {
        // The holder must be a CellLayout.LayoutHolderImpl. Any other implementation throws
        // ClassCastException here.
        CellLayout cellLayout = this.layoutHolder.cellLayout;
        ArrayList list = this.orderedIds;
        // Returns false without touching the layout when there is nothing to order. orderedIds
        // itself must be non-null.
        if (list.isEmpty()) {
            boolean debug = DebugLog.DEBUG;
            Log.w(TAG, "reorderWidgets: orderedIds is null or empty");
            return Boolean.valueOf(false);
        }
        ArrayList children = cellLayout.getChildViews();
        if (children.isEmpty()) {
            boolean debug = DebugLog.DEBUG;
            Log.w(TAG, "reorderWidgets: no children to reorder");
            return Boolean.valueOf(false);
        }
        // 建立 widget_id → View 映射
        HashMap<Long, View> idToView = new HashMap<>();
        // CellBackground children are never keyed. If two children share an id, the later one
        // replaces the earlier one in the map.
        int i = 0;
        final int childCount = children.size();
        while (i < childCount) {
            final View child = (View) children.get(i);
            i = i + 1;
            if (child instanceof CellBackground) {
                continue;
            }
            final ItemInfo itemInfo = CellLayout.getItemInfo(child);
            if (itemInfo != null) {
                idToView.put(Long.valueOf(itemInfo.id), child);
            }
        }
        // 按 orderedIds 顺序排列
        ArrayList newOrder = new ArrayList();
        for (Object id : this.orderedIds) {
            Long widgetId = (Long) id;
            // This uses remove, not get, so whatever stays in idToView afterwards is exactly the
            // set of children not named in orderedIds. A repeated id finds nothing the second time
            // and is logged as not found.
            View view = idToView.remove(widgetId);
            if (view != null) {
                newOrder.add(view);
            } else {
                String message = "reorderWidgets: widget_id " + widgetId + " not found, skipping";
                boolean debug = DebugLog.DEBUG;
                Log.w(TAG, message);
            }
        }
        // 未包含在 orderedIds 中的卡片按原顺序追加到末尾
        int m = 0;
        // This second pass walks the original child order, so unlisted cards keep their relative
        // order. For example, children with ids 5, 7, 9 and orderedIds 9, 5 give 9, 5, 7.
        final int childCount2 = children.size();
        while (m < childCount2) {
            final View child2 = (View) children.get(m);
            m = m + 1;
            if (child2 instanceof CellBackground) {
                continue;
            }
            final ItemInfo itemInfo2 = CellLayout.getItemInfo(child2);
            if (itemInfo2 != null && idToView.containsKey(itemInfo2.id)) {
                newOrder.add(child2);
            }
        }
        // Reached when no child carries ItemInfo. The layout is then left unchanged.
        if (newOrder.isEmpty()) {
            boolean debug = DebugLog.DEBUG;
            Log.w(TAG, "reorderWidgets: newOrder is empty after matching");
            return Boolean.valueOf(false);
        }
        // 移除现有卡片 View
        cellLayout.removeWidgetViews();
        // 重新插入到 ViewGroup
        cellLayout.addWidgetViews(newOrder);
        // 重建内部位置索引
        cellLayout.updateViewsPosition(null, newOrder);
        String message = "reorderWidgets: success, total=" + newOrder.size();
        boolean debug = DebugLog.DEBUG;
        Log.i(TAG, message);
        return Boolean.valueOf(true);
    }
}
