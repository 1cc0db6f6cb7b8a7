/*
 * A stack callback that detaches removedView from its current parent and then hands it, with
 * targetCard, to stackManager.addCardToStack.
 */
package ai.assistant;

import com.miui.personalassistant.homepage.cell.drag.DragSession;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.miui.personalassistant.core.view.WidgetCardView;

import widget.WidgetController2;

/**
 * 将视图从原父容器中移除，再交给栈管理器加入目标卡片。
 */
public final class RemoveViewRunnable implements DragSession.StackCallback {
    public final WidgetCardView removedView;
    public final WidgetController2 stackManager;
    public final WidgetCardView targetCard;
    public RemoveViewRunnable(WidgetCardView removedView, WidgetController2 stackManager, WidgetCardView targetCard) {
        this.removedView = removedView; this.stackManager = stackManager; this.targetCard = targetCard;
    }
    @Override
    public final void run() {
        WidgetCardView view = removedView;
        ViewParent parent = view.getParent();
        // A view without a ViewGroup parent, or with no parent, is passed on unchanged; detaching
        // first keeps the view from having two parents when it is re-added.
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        stackManager.addCardToStack(targetCard, null, view, 3);
    }
}
