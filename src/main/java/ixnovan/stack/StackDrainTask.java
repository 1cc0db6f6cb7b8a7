package ixnovan.stack;

import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import widget.WidgetController2;

import java.util.List;

public final class StackDrainTask implements IxnoVanStackHandler.ThrowingTask {
    public final IxnoVanStackHandler owner;
    public final WidgetController2 controller;
    public final StackHostView stackHost;

    public StackDrainTask(IxnoVanStackHandler ixnoVanStackHandler, WidgetController2 widgetController2, StackHostView stackHostView) {
        this.owner = ixnoVanStackHandler;
        this.controller = widgetController2;
        this.stackHost = stackHostView;
    }

    @Override // ixnovan.stack.IxnoVanStackHandler.ThrowingTask
    public final void run() {
        IxnoVanStackHandler ixnoVanStackHandler = this.owner;
        ixnoVanStackHandler.getClass();
        StackHostView stackHostView = this.stackHost;
        List<View> currentOrderAllCards = stackHostView.getCurrentOrderAllCards();
        // Repeatedly passes the last card to updateStackByShortcut until one card remains or the
        // last card is not a widget card view. The
        // card list is re-read each round because the call can change it. With zero or one card
        // the loop does not run, and the first card is never passed.
        while (currentOrderAllCards.size() > 1) {
            View view = currentOrderAllCards.get(currentOrderAllCards.size() - 1);
            if (view instanceof WidgetCardView) {
                this.controller.updateStackByShortcut((WidgetCardView) view, stackHostView);
            } else {
                break;
            }
            currentOrderAllCards = stackHostView.getCurrentOrderAllCards();
        }
    }
}
