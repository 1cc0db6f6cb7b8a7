/*
 * Completes, on a Choreographer frame, the card-to-stack change that CardChangeToStackRunnable
 * began. It inserts the prepared StackHostView as the first child of the card view, clears the
 * pre-stack background and requests layout. It brings the first card in current order to the top
 * only when the position is 2. After the trace section it posts AddCardToStackRunnable to the card
 * view with the same position, dragged view and item info, continuing the chain.
 */
package app.stack;

import android.view.Choreographer;
import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * 在下一帧把 StackHostView 挂到 WidgetCardView 上，然后 post 后续处理。
 */
public final class StackChangeFrameCallback implements Choreographer.FrameCallback {
    public final StackDelegate delegate;

    public final int position;

    /**
     * Holds the dragged view's item info as passed from CardChangeToStackRunnable; it ends up in
     * the accessibility announcement.
     */
    public final ItemInfo itemInfo;

    public final DragObject dragCallback;

    public final View dragView;

    public final StackHostView stackHostView;

    public final WidgetCardView cardView;

    public StackChangeFrameCallback(StackDelegate stackDelegate, WidgetCardView widgetCardView, StackHostView stackHostView, int i, ItemInfo itemInfo, DragObject dragObject, View view) {
        this.delegate = stackDelegate;
        this.cardView = widgetCardView;
        this.stackHostView = stackHostView;
        this.position = i;
        this.itemInfo = itemInfo;
        this.dragCallback = dragObject;
        this.dragView = view;
    }

    @Override
    public final void doFrame(long j) {
        WidgetCardView cardView = this.cardView;
        StackHostView stackHostView = this.stackHostView;
        StackDelegate stackDelegate = this.delegate;
        android.os.Trace.beginSection("PA#StackDelegate#cardChangeToStack#exec.F2");
        try {
            // Index 0 puts the host where the removed original child used to be, using the layout
            // params the host already carries.
            cardView.addView(stackHostView, 0, stackHostView.getLayoutParams());
            cardView.clearPreStackBackground();
            stackHostView.requestLayout();
            // Only position 2 takes this branch; other positions keep the host's existing order.
            if (this.position == 2) {
                stackHostView.topCard(stackHostView.getCurrentOrderAllCards().get(0));
            }
        } finally {
            android.os.Trace.endSection();
        }
        ItemInfo itemInfo = this.itemInfo;
        DragObject dragCallback = this.dragCallback;
        View view = this.dragView;
        // Posted rather than run directly, so the add step runs after this frame's work.
        cardView.post(new AddCardToStackRunnable(this.position, view, cardView, dragCallback, itemInfo, stackDelegate));
    }
}
