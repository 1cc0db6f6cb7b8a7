/*
 * Last step of the add-to-stack chain, posted by AddCardToStackRunnable once the card has joined
 * the stack. It announces the item's title followed by the stack-enter string for accessibility.
 * It then forwards the add to the delegate's nextDelegate with the same card view, dragged view
 * and position. If nextDelegate is null, only the announcement happens.
 */
package app.stack;

import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class StackEnterAnnounceRunnable implements Runnable {
    public final StackDelegate delegate;
    public final ItemInfo itemInfo;
    public final WidgetCardView cardView;
    public final DragObject dragCallback;
    public final View view;
    public final int position;

    public StackEnterAnnounceRunnable(int i, View view, WidgetCardView widgetCardView, DragObject dragObject, ItemInfo itemInfo, StackDelegate stackDelegate) {
        this.delegate = stackDelegate;
        this.itemInfo = itemInfo;
        this.cardView = widgetCardView;
        this.dragCallback = dragObject;
        this.view = view;
        this.position = i;
    }

    @Override
    public final void run() {
        ItemInfo itemInfo = this.itemInfo;
        WidgetCardView cardView = this.cardView;
        DragObject dragCallback = this.dragCallback;
        View view = this.view;
        int i = this.position;
        StackDelegate stackDelegate = this.delegate;
        android.os.Trace.beginSection("PA#StackDelegate#addCardToStack#exec.F3.async");
        try {
            // The title and the string are joined with no separator; a null title appears as the
            // text "null".
            cardView.announceForAccessibility(itemInfo.title + stackDelegate.context.getString(R.string.pa_accessibility_stack_enter));
            if (stackDelegate.nextDelegate != null) {
                // This hands nextDelegate the same arguments StackDelegate.addCardToStack
                // received, so it learns of the add only after the stack view has changed.
                stackDelegate.nextDelegate.addCardToStack(cardView, dragCallback, view, i);
            }
        } finally {
            android.os.Trace.endSection();
        }
    }
}
