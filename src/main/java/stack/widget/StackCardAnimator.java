/*
 * Frame callback for the next-frame step of turning a plain card into a stack. It inserts the
 * stack host view into the card, drops the pre-stack background, requests layout, and in mode 2
 * raises the first card. It then posts a CardChangeAnnounceRunnable to the card with all the
 * values captured at construction.
 */
package stack.widget;

import android.os.Trace;
import android.view.Choreographer;
import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * 卡片转为堆叠时，在下一帧挂载堆叠视图。
 */
public final class StackCardAnimator implements Choreographer.FrameCallback {
    public final StackWidgetDelegate delegate;
    public final WidgetCardView cardView;
    public final StackHostView stackHostView;
    public final int mode;
    public final ItemInfo itemInfo;
    public final DragSession dragHelper;
    public final View draggingView;

    public StackCardAnimator(StackWidgetDelegate delegate, WidgetCardView cardView, StackHostView stackHostView,
                             int mode, ItemInfo itemInfo, DragSession dragHelper, View draggingView) {
        this.delegate = delegate;
        this.cardView = cardView;
        this.stackHostView = stackHostView;
        this.mode = mode;
        this.itemInfo = itemInfo;
        this.dragHelper = dragHelper;
        this.draggingView = draggingView;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        Trace.beginSection("PA#StackDelegate#cardChangeToStack#exec.F2");
        try {
            // Index 0 places the stack beneath any other children of the card.
            cardView.addView(stackHostView, 0, stackHostView.getLayoutParams());
            cardView.clearPreStackBackground();
            stackHostView.requestLayout();
            // In mode 2, the first card of the current order is raised to the top; other modes
            // keep the order.
            if (mode == 2) {
                stackHostView.topCard(stackHostView.getCurrentOrderAllCards().get(0));
            }
        } finally {
            Trace.endSection();
        }
        // This is posted after the trace section ends, so the announce step runs as a later
        // message rather than within this frame's work.
        cardView.post(new CardChangeAnnounceRunnable(mode, draggingView, cardView, dragHelper, itemInfo, delegate));
    }
}
