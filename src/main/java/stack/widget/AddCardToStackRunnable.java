/*
 * Adds a dragged view to the StackHostView that a target card already hosts, but only while the
 * card is attached and really hosts a stack. After the view is inserted at the given position, the
 * add is tracked on a background task and a layout is requested. AddCardAnnounceRunnable is then
 * posted to the card view, so the accessibility announcement and the next delegate run in a later
 * pass of the view's message queue.
 */
package stack.widget;

import android.os.Trace;
import android.util.Log;
import android.view.View;

import app.widget.HomeWidget;
import app.task2.TaskBase;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * 拖拽目标落在已有收纳卡片内：把 draggedView 加入该卡片的 StackHostView。
 */
public final class AddCardToStackRunnable implements Runnable {

    private static final String TAG = "StackWidgetDelegate";

    public final WidgetCardView cardView;
    public final View v;
    public final int position;
    public final ItemInfo itemInfo;
    public final DragSession dragOwner;
    public final StackWidgetDelegate stackDelegate;

    public AddCardToStackRunnable(int position, View v, WidgetCardView cardView, DragSession dragOwner,
            ItemInfo itemInfo, StackWidgetDelegate stackDelegate) {
        this.stackDelegate = stackDelegate;
        this.cardView = cardView;
        this.v = v;
        this.position = position;
        this.itemInfo = itemInfo;
        this.dragOwner = dragOwner;
    }

    @Override
    public void run() {
        StackWidgetDelegate delegate = this.stackDelegate;
        Trace.beginSection("PA#StackDelegate#addCardToStack#exec");
        try {
            // Both early returns sit inside the try, so the post after the finally block is
            // skipped as well. No announcement or next delegate runs for a skipped add.
            if (!cardView.isAttachedToWindow()) {
                Log.w(TAG, "addCardToStack: widgetCardViewUnder detached, skip");
                return;
            }
            // hostView 不是 StackHostView 时不强行 cast，直接跳过
            HomeWidget host = cardView.getHostView();
            if (!(host instanceof StackHostView)) {
                Log.w(TAG, "addCardToStack: hostView is not StackHostView" +
                        " (state inconsistent, tag says STACK but hostView=" +
                        (host == null ? "null" : host.getClass().getSimpleName()) + "), skip");
                return;
            }
            final StackHostView stackView = (StackHostView) host;

            // The dragged view loses its long-click listener before it joins the stack.
            v.setOnLongClickListener(null);
            stackView.addCard(v, this.position, false);
            // The stack info and the added item are captured in locals for the background lambda.
            // position is also passed as the tracker's drag-source argument, which records only
            // the values 1 and 2.
            StackItemInfo info = (StackItemInfo) stackView.getItemInfo();
            final ItemInfo addedItemInfo = this.itemInfo;
            TaskBase.execute(() ->
                    StackTracker.trackWidgetAddToStack(info, addedItemInfo, position));
            stackView.requestLayout();
        } finally {
            Trace.endSection();
        }
        // 加入完成后播报并交给下一个 delegate
        cardView.post(new AddCardAnnounceRunnable(position, v, cardView, dragOwner, itemInfo, delegate));
    }
}
