/*
 * Adds a dragged card view into the stack host that already sits inside a target WidgetCardView,
 * then schedules the follow-up accessibility step. It gives up with a warning if the target card
 * view has left the window or its host view is not a StackHostView. In those cases the early
 * return inside the try block skips the later post, so no announcement follows. On success it
 * inserts the card at the given position and posts stack tracking to TaskScheduler. It then
 * requests layout and posts StackEnterAnnounceRunnable to the same card view.
 */
package app.stack;

import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.task2.TaskScheduler;
import widget.WidgetItem2;

/**
 * 将拖入的卡片加入已有的层叠微件，成功后在卡片上 post {@link StackEnterAnnounceRunnable}。
 */
public final class AddCardToStackRunnable implements Runnable {
    /**
     * Index in the stack where the card is inserted; it is also passed to the tracking call and to
     * the announce step.
     */
    public final int position;
    public final View dragView;
    public final WidgetCardView cardView;
    public final DragObject dragCallback;
    public final ItemInfo itemInfo;
    /**
     * Carried through so the announce step can reach the context and nextDelegate.
     */
    public final StackDelegate delegate;

    public AddCardToStackRunnable(int position, View view, WidgetCardView widgetCardView, DragObject dragObject, ItemInfo itemInfo, StackDelegate delegate) {
        this.delegate = delegate;
        this.cardView = widgetCardView;
        this.dragView = view;
        this.position = position;
        this.itemInfo = itemInfo;
        this.dragCallback = dragObject;
    }

    @Override
    public final void run() {
        WidgetCardView cardView = this.cardView;
        View view = this.dragView;
        int i = this.position;
        ItemInfo itemInfo = this.itemInfo;
        StackDelegate stackDelegate = this.delegate;
        android.os.Trace.beginSection("PA#StackDelegate#addCardToStack#exec");
        try {
            // The runnable runs later from the card view's queue, so the view may have been
            // detached in the meantime.
            if (!cardView.isAttachedToWindow()) {
                boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
                android.util.Log.w("StackWidgetDelegate", "addCardToStack: widgetCardViewUnder detached, skip");
                return;
            }
            WidgetItem2 hostView = cardView.getHostView();
            // The null case falls into this branch too, because instanceof is false for null; the
            // log then prints "null" instead of a class name.
            if (!(hostView instanceof StackHostView)) {
                String logMessage = "addCardToStack: hostView is not StackHostView (state inconsistent, tag says STACK but hostView="
                        + (hostView == null ? "null" : hostView.getClass().getSimpleName()) + "), skip";
                boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
                android.util.Log.w("StackWidgetDelegate", logMessage);
                return;
            }
            StackHostView stackHostView = (StackHostView) hostView;
            view.setOnLongClickListener(null);
            stackHostView.addCard(view, i, false);
            StackItemInfo stackItemInfo = (StackItemInfo) stackHostView.getItemInfo();
            // The lambda captures the effectively-final locals, so the tracking task sees the
            // stack info read right after the card was added.
            Runnable runnable = () -> StackTracker.trackWidgetAddToStack(stackItemInfo, itemInfo, i);
            TaskScheduler.post(runnable);
            // Layout is requested after addCard so the host measures the new card set.
            stackHostView.requestLayout();
        } finally {
            android.os.Trace.endSection();
        }
        // This line is outside the try block, so it is reached only when both checks passed; the
        // finally block has already closed the trace section.
        cardView.post(new StackEnterAnnounceRunnable(i, view, cardView, dragCallback, itemInfo, stackDelegate));
    }
}
