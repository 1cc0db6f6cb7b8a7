/*
 * Deferred step run after a card is dropped into a stack. Inside a trace section it announces the
 * card's title plus a localized entry phrase for accessibility. It then hands the card view, drag
 * object, cell layout view and index to the delegate's next container. All six inputs are captured
 * at construction and used unchanged.
 */
package app.stack;

import android.os.Trace;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class CardToStackTask implements Runnable {
    public final StackDelegate delegate;
    public final ItemInfo itemInfo;
    public final WidgetCardView cardView;
    public final DragObject dragHelper;
    public final View view;
    public final int index;

    public CardToStackTask(int index, View view, WidgetCardView cardView, DragObject dragHelper, ItemInfo itemInfo, StackDelegate delegate) {
        this.delegate = delegate;
        this.itemInfo = itemInfo;
        this.cardView = cardView;
        this.dragHelper = dragHelper;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void run() {
        Trace.beginSection("PA#StackDelegate#cardChangeToStack#exec.F3.async");
        try {
            StackDelegate del = this.delegate;
            ItemInfo ii = this.itemInfo;
            WidgetCardView view = this.cardView;
            DragObject dragObject = this.dragHelper;
            View cellLayout = this.view;
            int index = this.index;
            String msg = ii.title + del.context.getString(R.string.pa_accessibility_stack_enter);
            view.announceForAccessibility(msg);
            StackContainer next = del.nextDelegate;
            // When the delegate has no next container, the step ends after the announcement. The
            // finally block closes the trace section even if the announcement or the handoff
            // throws.
            if (next != null) {
                next.onCardEnterStack(view, dragObject, cellLayout, index);
            }
        } finally {
            Trace.endSection();
        }
    }
}
