/*
 * Second step of adding a dragged card to an existing stack. It announces the added item's title,
 * followed by the localized stack-enter string, as an accessibility event on the card view. It
 * then passes the same card view, drag session, anchor view and position to the delegate's next
 * StackDelegate, so each delegate in the chain sees the add. All of this runs inside one trace
 * section.
 */
package stack.widget;

import android.os.Trace;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.widget.entity.ItemInfo;

/** 加入收纳组后播报无障碍提示，并交给下一个 StackDelegate 处理。 */
public final class AddCardAnnounceRunnable implements Runnable {
    public final WidgetCardView cardView;
    public final View anchorView;
    public final ItemInfo itemInfo;
    public final int position;
    public final DragSession dragOwner;
    public final StackWidgetDelegate stackDelegate;

    public AddCardAnnounceRunnable(int position, View anchorView, WidgetCardView cardView, DragSession dragOwner,
            ItemInfo itemInfo, StackWidgetDelegate stackDelegate) {
        this.stackDelegate = stackDelegate;
        this.itemInfo = itemInfo;
        this.cardView = cardView;
        this.dragOwner = dragOwner;
        this.anchorView = anchorView;
        this.position = position;
    }

    @Override
    public void run() {
        StackWidgetDelegate delegate = this.stackDelegate;
        String prefix = itemInfo.title;
        Trace.beginSection("PA#StackDelegate#addCardToStack#exec.F3.async");
        try {
            String st = delegate.context.getString(R.string.pa_accessibility_stack_enter);
            cardView.announceForAccessibility(prefix + st);
            // A null nextDelegate ends the chain here, but the announcement has already been made.
            StackDelegate next = delegate.nextDelegate;
            if (next != null) {
                next.addCardToStack(cardView, dragOwner, anchorView, position);
            }
        } finally {
            Trace.endSection();
        }
    }
}
