/*
 * Applies updateStackByShortcut to one card of a stack host, then reports through the caller's
 * one-element array whether the stack has any cards left.
 */
package ixnovan.stack;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import widget.WidgetController2;

public final class RemoveCardTask implements IxnoVanStackHandler.ThrowingTask {
    public final WidgetController2 controller;
    public final StackHostView stackHost;
    public final WidgetCardView card;
    public final boolean[] emptyResult;

    public RemoveCardTask(WidgetController2 widgetController2, StackHostView stackHostView, WidgetCardView widgetCardView, boolean[] emptyResult) {
        this.controller = widgetController2;
        this.stackHost = stackHostView;
        this.card = widgetCardView;
        this.emptyResult = emptyResult;
    }

    @Override // ixnovan.stack.IxnoVanStackHandler.ThrowingTask
    public final void run() {
        this.controller.updateStackByShortcut(this.card, this.stackHost);
        // Read after the update, so true means that call left the stack with no cards.
        this.emptyResult[0] = this.stackHost.getCurrentOrderAllCards().isEmpty();
    }
}
