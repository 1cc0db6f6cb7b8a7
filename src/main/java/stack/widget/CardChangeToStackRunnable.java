/*
 * Turns a single widget card into a new stack when another view is dropped on it. The card's
 * existing child is removed, and the card view is retagged and set up with a new StackItemInfo
 * built from the dragged item's cell and span. The delegate then supplies a StackHostView holding
 * the old child and the dragged view, which is registered in stackViews by widget id. Tracking
 * goes to a background task, and the animation starts on the next frame through StackCardAnimator,
 * which gets the same mode, target info and drag session.
 */
package stack.widget;

import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;

import app.task2.TaskBase;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;

/**
 * 拖拽目标是单卡 cardView：创建新收纳组，原卡 + draggedView 入组。
 */
public final class CardChangeToStackRunnable implements Runnable {

    private static final String TAG = "StackWidgetDelegate";

    public final WidgetCardView cardView;
    public final ItemInfo targetInfo;
    public final DragSession dragOwner;
    public final StackWidgetDelegate stackDelegate;
    public final View view;
    public final ItemInfo itemInfo;
    public final int mode;

    public CardChangeToStackRunnable(StackWidgetDelegate stackDelegate, WidgetCardView cardView, View view,
            ItemInfo itemInfo, int mode, ItemInfo targetInfo, DragSession dragOwner) {
        this.stackDelegate = stackDelegate;
        this.cardView = cardView;
        this.view = view;
        this.itemInfo = itemInfo;
        this.mode = mode;
        this.targetInfo = targetInfo;
        this.dragOwner = dragOwner;
    }

    @Override
    public void run() {
        WidgetCardView target = this.cardView;
        View src = this.view;
        Trace.beginSection("PA#StackDelegate#cardChangeToStack#exec");
        try {
            // A detached card, or one with no child, cannot take the swap. Each early exit clears
            // the card's pre-stack background and returns before any item info is changed.
            if (!target.isAttachedToWindow()) {
                Log.w(TAG, "cardChangeToStack: widgetCardViewUnder detached, skip");
                target.clearPreStackBackground();
                return;
            }
            // The listener is removed before the child check, so it stays cleared even when the
            // empty-child exit is taken.
            src.setOnLongClickListener(null);
            if (target.getChildCount() == 0) {
                Log.w(TAG, "cardChangeToStack: widgetCardViewUnder has no child, skip");
                target.clearPreStackBackground();
                return;
            }
            // 1. 把原卡片从容器移除
            View child = target.getChildAt(0);
            target.removeView(child);
            // 2. 创建新收纳组：原卡 + draggedView 进入新 StackHostView
            StackItemInfo info = new StackItemInfo(
                    itemInfo.cellX,
                    itemInfo.cellY,
                    itemInfo.spanX,
                    itemInfo.spanY);
            // mode 为 3 时来源记为主动添加（998），否则记为运营强插（997）
            info.stackSource = mode == 3 ? 998 : 997;
            // The stack, the target card and the dragged item all receive the same source value,
            // so each later event reports one source. For example, mode 2 sets all three to 997.
            targetInfo.stackSource = mode == 3 ? 998 : 997;
            itemInfo.stackSource = mode == 3 ? 998 : 997;
            // The card view now carries the stack info as its tag and in its setup, and its
            // padding is zeroed before the stack view goes in.
            target.setTag(info);
            target.setup(target.getLayoutParams(), info);
            target.setPadding(0, 0, 0, 0);
            ArrayList<View> cards = new ArrayList<>();
            cards.add(child);
            cards.add(src);
            // 3. 取得承载两张卡片的 StackHostView
            StackHostView parent = stackDelegate.acquireStackView(info, cards);
            // 4. 注册到 stackViews
            stackDelegate.stackViews.put(parent.getWidgetId(), parent);
            // 5. 提交添加埋点
            StackAddTrackRunnable r = new StackAddTrackRunnable(info, targetInfo, itemInfo, mode);
            TaskBase.execute(r);
            // 6. 下一帧开始动画
            StackHostView finalParent = parent;
            WidgetCardView finalTarget = target;
            StackCardAnimator runnable =
                    new StackCardAnimator(stackDelegate,
                            finalTarget,
                            finalParent,
                            mode,
                            targetInfo,
                            dragOwner,
                            src);
            Choreographer.getInstance().postFrameCallback(runnable);
        } finally {
            Trace.endSection();
        }
    }
}
