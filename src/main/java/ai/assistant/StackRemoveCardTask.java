/*
 * Takes one card out of a stack view through updateStackByShortcut, then writes to slot zero of
 * the caller's boolean array whether the stack has no cards left. This lets the code that created
 * the task read the outcome after run returns.
 */
package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import widget.WidgetController2;

import java.util.List;

/**
 * 从堆卡组提取指定卡片任务。
 *
 * <p>调用 manager.extractCardFromStack() 将卡片从堆卡组中移出，
 * 并检测提取后堆卡组是否为空，通过 emptyFlag[0] 传出。
 */
public final class StackRemoveCardTask implements DragSession.StackCallback {
    public final WidgetController2 manager;
    public final StackHostView hostView;
    public final WidgetCardView card;
    public final boolean[] emptyFlag;

    /** @param emptyFlag 输出参数，提取后堆卡组是否为空 */
    /** @param card 要提取的目标卡片 */
    /** @param manager WidgetController2 实例，用于执行提取操作 */
    /** @param hostView 堆卡视图 */
    public StackRemoveCardTask(WidgetController2 manager, StackHostView hostView, WidgetCardView card, boolean[] emptyFlag) {
        this.manager = manager;
        this.hostView = hostView;
        this.card = card;
        this.emptyFlag = emptyFlag;
    }

    @Override
    public final void run() {
        WidgetController2 manager = this.manager;
        StackHostView hostView = this.hostView;
        // Must come before the count below, which reads the card list as it stands after this
        // removal.
        manager.updateStackByShortcut(card, hostView);
        // 提取后检查堆是否仍有卡片
        final List<android.view.View> remaining = hostView.getCurrentOrderAllCards();
        // True only when no card remains; a stack left with a single card reports false.
        final boolean emptyFlag = remaining.isEmpty();
        // The array must have at least one slot, or this write throws.
        this.emptyFlag[0] = emptyFlag;
    }
}
