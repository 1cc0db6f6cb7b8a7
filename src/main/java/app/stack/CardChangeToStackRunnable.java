/*
 * Turns a single widget card into a stack holding its existing child plus the dragged view. After
 * checking that the card view is attached and has a child, it removes that child and builds a
 * StackItemInfo from a cell and span. It stamps one stack source on all three item infos,
 * reconfigures the card view, obtains a StackHostView through the delegate and registers it by
 * widget id. Tracking goes to TaskScheduler, and attaching the host is left to
 * StackChangeFrameCallback on the next frame. If either check fails, only the pre-stack background
 * is cleared.
 */
package app.stack;

import android.view.Choreographer;
import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;

import app.task2.TaskScheduler;

/**
 * 两张卡片合并为层叠微件：把卡片内容换成 StackHostView，并在下一帧由
 * {@link StackChangeFrameCallback} 挂载到 WidgetCardView 上。
 */
public final class CardChangeToStackRunnable implements Runnable {
    public final int position;
    /**
     * When built by StackDelegate.cardChangeToStack, this holds the dragged view's item info,
     * despite the name.
     */
    public final ItemInfo targetItemInfo;
    public final View dragView;
    /**
     * When built by StackDelegate.cardChangeToStack, this holds the item info of the card view
     * under the drag, not the dragged view's.
     */
    public final ItemInfo dragItemInfo;
    public final WidgetCardView cardView;
    public final DragObject dragCallback;
    public final StackDelegate delegate;

    public CardChangeToStackRunnable(StackDelegate stackDelegate, WidgetCardView widgetCardView, View view, ItemInfo itemInfo, int i, ItemInfo itemInfo2, DragObject dragObject) {
        this.delegate = stackDelegate;
        this.cardView = widgetCardView;
        this.dragView = view;
        this.dragItemInfo = itemInfo;
        this.position = i;
        this.targetItemInfo = itemInfo2;
        this.dragCallback = dragObject;
    }

    @Override
    public final void run() {
        WidgetCardView cardView = this.cardView;
        View dragView = this.dragView;
        ItemInfo dragItemInfo = this.dragItemInfo;
        ItemInfo targetItemInfo = this.targetItemInfo;
        DragObject dragCallback = this.dragCallback;
        StackDelegate stackDelegate = this.delegate;
        android.os.Trace.beginSection("PA#StackDelegate#cardChangeToStack#exec");
        try {
            if (!cardView.isAttachedToWindow()) {
                boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
                android.util.Log.w("StackWidgetDelegate", "cardChangeToStack: widgetCardViewUnder detached, skip");
                // The background is cleared on every failure path so the card view is not left
                // showing the pre-stack state.
                cardView.clearPreStackBackground();
            } else {
                dragView.setOnLongClickListener(null);
                if (cardView.getChildCount() == 0) {
                    boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
                    android.util.Log.w("StackWidgetDelegate", "cardChangeToStack: widgetCardViewUnder has no child, skip");
                    cardView.clearPreStackBackground();
                } else {
                    // Only child 0 is taken; the check above guarantees it exists.
                    View targetChildView = cardView.getChildAt(0);
                    
                    // 1. 从 WidgetCardView 中移除原有的第一个子卡片
                    cardView.removeView(targetChildView);

                    // 2. 以原卡片的位置和尺寸创建 StackItemInfo
                    StackItemInfo newStackItemInfo = new StackItemInfo(dragItemInfo.cellX, dragItemInfo.cellY, dragItemInfo.spanX, dragItemInfo.spanY);
                    // Position 3 selects 998 and any other position selects 997; for example,
                    // position 2 gives 997.
                    int stackSource = position == 3 ? 998 : 997;
                    newStackItemInfo.stackSource = stackSource;
                    targetItemInfo.stackSource = stackSource;
                    // All three infos get the same source, so later tracking reads one consistent
                    // value.
                    dragItemInfo.stackSource = stackSource;

                    // The tag is switched to the stack info before setup, so the view is
                    // configured with the stack's item from here on.
                    cardView.setTag(newStackItemInfo);
                    cardView.setup(cardView.getLayoutParams(), newStackItemInfo);
                    // 层叠微件不使用内边距
                    cardView.setPadding(0, 0, 0, 0);

                    // List order is the existing child first, then the dragged view.
                    ArrayList<View> cardsList = new ArrayList<>();
                    cardsList.add(targetChildView);
                    cardsList.add(dragView);
                    StackHostView v = stackDelegate.acquireStackHostView(newStackItemInfo, cardsList);
                    // The entry is keyed by the host's widget id; removeStack and
                    // restoreSingleCard remove it again.
                    stackDelegate.stackHostViews.put(v.getWidgetId(), v);
                    Runnable runnable2 = new StackAddTrackRunnable(newStackItemInfo, targetItemInfo, dragItemInfo, position);
                    TaskScheduler.post(runnable2);
                    // The host view is not added to the card view here; that happens in the next
                    // frame's callback, which then continues the add-to-stack chain.
                    Choreographer.getInstance().postFrameCallback(new StackChangeFrameCallback(stackDelegate, cardView, v, position, targetItemInfo, dragCallback, dragView));
                }
            }
        } finally {
            android.os.Trace.endSection();
        }
    }
}
