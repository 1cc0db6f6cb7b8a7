package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miui.personalassistant.core.view.WidgetCardView;
import widget.WidgetController2;

/**
 * 卡片脱离原父容器并与目标卡片组成堆卡的任务。
 *
 * <p>步骤：
 * <ol>
 *   <li>从 card 的父容器中移除自身</li>
 *   <li>调用 manager.changeCardToStack(targetCard, null, card, 3)</li>
 * </ol>
 */
public final class CardDetachTask implements DragSession.StackCallback {
    public final WidgetCardView card;
    public final WidgetController2 manager;
    public final WidgetCardView targetCard;

    /** @param card 要移动的卡片 */
    /** @param targetCard 目标卡片 */
    /** @param manager WidgetController2 实例，用于执行堆卡转换操作 */
    public CardDetachTask(WidgetCardView card, WidgetController2 manager, WidgetCardView targetCard) {
        this.card = card;
        this.manager = manager;
        this.targetCard = targetCard;
    }

    @Override
    public final void run() {
        View view = this.card;
        ViewParent parent = view.getParent();
        // Detaching first means the card has no parent when handed to changeCardToStack. Android
        // throws when a view that still has a parent is added to another ViewGroup. A card without
        // a parent is passed on as is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // 调用 changeCardToStack 进行堆卡转换
        manager.changeCardToStack(targetCard, null, view, 3);
    }
}
