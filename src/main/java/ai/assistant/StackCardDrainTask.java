package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import widget.WidgetController2;

import java.util.List;

/**
 * 堆卡底层卡片批量移出任务。
 *
 * <p>持续调用 manager.extractCardFromStack() 移除堆卡最后一张卡片，
 * 直到堆卡组只剩 1 张卡片。
 */
public final class StackCardDrainTask implements DragSession.StackCallback {
    public final DragSession controller;
    public final WidgetController2 manager;
    public final StackHostView hostView;

    /** @param hostView 堆卡视图 */
    /** @param manager WidgetController2 实例，用于执行提取操作 */
    /** @param controller DragSession 实例 */
    public StackCardDrainTask(DragSession controller, WidgetController2 manager, StackHostView hostView) {
        this.controller = controller;
        this.manager = manager;
        this.hostView = hostView;
    }

    @Override
    public final void run() {
        // Throws NullPointerException when controller is null.
        controller.getClass();
        StackHostView hostView = this.hostView;
        // The list is re-read after every extraction, and the loop stops with one card left or at a
        // last card that is not a WidgetCardView. An
        // empty or single-card stack does nothing. For example, four cards take three extractions,
        // always from the end.
        for (List<View> cards = hostView.getCurrentOrderAllCards(); cards.size() > 1; cards = hostView.getCurrentOrderAllCards()) {
            View lastView = cards.get(cards.size() - 1);
            if (lastView instanceof WidgetCardView) {
                WidgetCardView cardView = (WidgetCardView) lastView;
                manager.updateStackByShortcut(cardView, hostView);
            } else {
                break;
            }
        }
    }
}
