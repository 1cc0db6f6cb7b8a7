/*
 * Builds a new card order for a stack view from a list of widget ids and passes it to updateStack.
 * Each id is matched against the views' ItemInfo tags. Matched cards come first in id order, the
 * remaining cards follow in their current order, and the combined list is reversed before the
 * stack is rebuilt.
 */
package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import android.view.View;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 堆卡组内重排任务。
 *
 * <p>按 orderedCards 重新排列堆卡组内的所有卡片，调用 updateStack() 重建叠放视觉。
 */
public final class StackCardReorderTask implements DragSession.StackCallback {
    public final DragSession controller;
    public final StackHostView hostView;
    public final ArrayList orderedCards;

    /** @param hostView 堆卡视图 */
    /** @param orderedCards 期望的卡片排列顺序（widget_id 列表） */
    public StackCardReorderTask(DragSession controller, StackHostView hostView, ArrayList orderedCards) {
        this.controller = controller;
        this.hostView = hostView;
        this.orderedCards = orderedCards;
    }

    @Override
    public final void run() {
        controller.getClass();
        StackHostView hostView = this.hostView;
        // 获取当前所有卡片
        final List<View> currentOrder = hostView.getCurrentOrderAllCards();
        // 按 orderedCards（widget_id 列表）重新排列
        final ArrayList newOrder = new ArrayList();
        for (Object orderedIdObj : this.orderedCards) {
            // Each entry must be a Long, or the cast throws; an id that matches no card adds
            // nothing.
            long widgetId = ((java.lang.Long) orderedIdObj).longValue();
            View matched = null;
            Iterator<View> iterator = currentOrder.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                final Object tag = view.getTag();
                // The first card in the current order whose tag is an ItemInfo with this id is
                // taken; views with any other tag never match here.
                if (tag instanceof ItemInfo && ((ItemInfo) tag).id == widgetId) {
                    matched = view;
                    break;
                }
            }
            if (matched != null) {
                newOrder.add(matched);
            }
        }
        // 未包含在 orderedCards 中的卡片追加到末尾
        for (View cardView : currentOrder) {
            // contains compares view references, so each card not already placed is appended
            // exactly once.
            if (!newOrder.contains(cardView)) {
                newOrder.add(cardView);
            }
        }
        // Example: ids [7, 3] over cards A(3), B(5), C(7) give [C, A, B], and the reversed [B, A,
        // C] goes to updateStack.
        Collections.reverse(newOrder);
        // 重建堆卡视图
        hostView.updateStack(newOrder);
    }
}
