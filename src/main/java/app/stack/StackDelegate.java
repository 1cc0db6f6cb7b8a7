/*
 * Coordinates stacking of widget cards inside a WidgetContainer. addCardToStack and
 * cardChangeToStack post runnable chains to the target card view. updateStack and removeStack
 * change an existing stack and forward to nextDelegate when it is non-null. stackHostViews maps
 * widget ids to live hosts: CardChangeToStackRunnable adds entries, and restoring to a single card
 * or removing a stack drops them, each also posting a StackItemTask. Host views come from a shared
 * idle pool through acquireStackHostView, and a StackHostViewReleaseRunnable is posted to the main
 * thread for each host that is dropped.
 */
package app.stack;

import android.content.Context;
import android.os.Trace;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.utils.GlassEffectUtil;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import stack.cache.OrderRecordCache;
import collections.StackItemTask;
import app.task2.TaskScheduler;
import text.StringBuilderUtil;
import widget.WidgetItem2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 层叠微件代理：处理 [WidgetContainer] 中与 [StackHostView]、[StackItemInfo] 相关的回调，
 * 并转发给 [nextDelegate]（可为 null）。
 */
public final class StackDelegate {
    public final Context context;
    public final WidgetContainer widgetContainer;
    /**
     * 按 widgetId 记录当前的 StackHostView。
     */
    public final HashMap<Integer, StackHostView> stackHostViews;
    public final StackContainer nextDelegate;

    public StackDelegate(@NonNull Context context, WidgetContainer widgetContainer, StackContainer nextDelegate) {
        this.stackHostViews = new HashMap<>();
        // The null check on context runs after the map is created; a null context throws before
        // any other field is set.
        Objects.requireNonNull(context, "context cannot be null");
        this.context = context;
        this.widgetContainer = widgetContainer;
        this.nextDelegate = nextDelegate;
        // The OrderRecordCache load is queued on TaskScheduler, not run in the constructor.
        OrderRecordCache userBehaviorCache = OrderRecordCache.getInstance();
        com.miui.maml.elements.video.ActionRunnable cacheTask = new com.miui.maml.elements.video.ActionRunnable(userBehaviorCache, 5);
        TaskScheduler.post(cacheTask);
    }

    /**
     * StackHostView 剩 1 个 Card 时还原为普通 WidgetCardView。
     */
    public final boolean restoreSingleCard(StackHostView stackHostView, ArrayList<View> cards) {
        // Only a list of exactly one card restores; with two or more, or none, it returns false
        // and changes nothing.
        if (cards.size() != 1) {
            return false;
        }
        // The casts require the remaining card and the stack's parent to be WidgetCardViews and
        // the card's host view to be a View.
        WidgetCardView singleCard = (WidgetCardView) cards.get(0);
        int stackId = stackHostView.getWidgetId();
        StackItemInfo stackItemInfo = (StackItemInfo) stackHostView.getItemInfo();
        WidgetCardView cardViewFromStackParent = (WidgetCardView) stackHostView.getParent();
        View v = (View) singleCard.getHostView();
        ItemInfo itemInfoFromStack = stackHostView.getItemInfo();
        // The original item is read from the host view's tag. If it is null, the view tree is left
        // alone, but the map entry is still removed and the task still posted.
        ItemInfo originalItemInfo = (ItemInfo) v.getTag();
        if (originalItemInfo != null) {
            if (itemInfoFromStack != null) {
                // The stack's cell and span are copied so the restored card takes the stack's
                // slot.
                originalItemInfo.cellX = itemInfoFromStack.cellX;
                originalItemInfo.cellY = itemInfoFromStack.cellY;
                originalItemInfo.spanX = itemInfoFromStack.spanX;
                originalItemInfo.spanY = itemInfoFromStack.spanY;
            }
            // The reparenting flag is set on both views before any view is detached.
            singleCard.setTag(R.id.pa_tag_is_reparenting, true);
            cardViewFromStackParent.setTag(R.id.pa_tag_is_reparenting, true);
            // The host view must leave its old parent before addView, since Android rejects adding
            // a child that already has a parent.
            singleCard.removeView(v);
            cardViewFromStackParent.removeView(stackHostView);
            // Index 0 places the card where the stack host was removed.
            cardViewFromStackParent.addView(v, 0, v.getLayoutParams());
            GlassEffectUtil.INSTANCE.clearGlass(v);
            int cellPadding = context.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_padding);
            // Normal cell padding comes back here, undoing the zero padding used for stacks.
            cardViewFromStackParent.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            // Setting -1 clears the card's stack membership before setup uses this info.
            originalItemInfo.stackSource = -1;
            originalItemInfo.stackId = -1;
            originalItemInfo.orderInStack = -1;
            cardViewFromStackParent.setup(cardViewFromStackParent.getLayoutParams(), originalItemInfo);
            widgetContainer.reorder();
            // Only the parent's reparenting flag is cleared here.
            cardViewFromStackParent.setTag(R.id.pa_tag_is_reparenting, null);
            WidgetBackgroundBlurManager.INSTANCE.addViewObserver(cardViewFromStackParent);
            // The blur observer is added again and the material refreshed, after the view moved to
            // its new parent.
            WidgetBackgroundBlurManager.INSTANCE.refreshMaterialAfterReparent(cardViewFromStackParent);
        }
        stackHostViews.remove(stackId);
        StackItemTask stackItemTask = new StackItemTask(stackItemInfo, stackId, 1);
        TaskScheduler.post(stackItemTask);
        // Returns true whenever the list had one card, even if no original item info was found.
        return true;
    }

    /** 从池中获取 StackHostView（rebind 复用），池空则 new。 */
    public final StackHostView acquireStackHostView(StackItemInfo itemInfo, ArrayList<View> cards) {
        // The pool is a shared singleton, and poll returns null when it is empty.
        ArrayDeque pool = StackHostViewPool.InstanceHolder.instance.idleViews;
        StackHostView pooled = (StackHostView) pool.poll();
        if (pooled == null) {
            AppLogger.logDebug("StackHostViewPool", "acquire: pool empty, caller should fallback to new");
        } else {
            AppLogger.logDebug("StackHostViewPool", "acquire: hit, remaining=" + pool.size());
        }
        if (pooled != null) {
            // A pooled host is rebound to the new item and cards instead of being rebuilt.
            pooled.rebind(itemInfo, cards);
            return pooled;
        }
        // A new host uses the application context rather than this delegate's context.
        return new StackHostView(context.getApplicationContext(), itemInfo, cards);
    }

    public final void addCardToStack(WidgetCardView cardView, DragObject dragCallback, View dragView, int i) {
        Trace.beginSection("PA#StackDelegate#addCardToStack");
        // Drag views that are not WidgetItem2 are ignored without a log; only the trace section
        // runs.
        if (dragView instanceof WidgetItem2) {
            ItemInfo itemInfo = ((WidgetItem2) dragView).getItemInfo();
            itemInfo.cellPositionChanged = true;
            // The work is posted so it runs from the card view's queue rather than inside the
            // current call.
            cardView.post(new AddCardToStackRunnable(i, dragView, cardView, dragCallback, itemInfo, this));
        }
        Trace.endSection();
    }

    public final void updateStack(StackHostView stackHostView, ArrayList<View> cards, List<WidgetCardView> removedAppWidgets) {
        if (stackHostView == null) {
            boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
            android.util.Log.w("StackWidgetDelegate", "updateStack: stackHostView is null, skip");
            return;
        }
        // 对父容器 WidgetCardView 做动画，而非 StackHostView
        miuix.animation.Folme.useAt((WidgetCardView) stackHostView.getParent()).state().to(
                new miuix.animation.controller.AnimState("updateStack")
                        .add(miuix.animation.property.ViewProperty.ALPHA, 1.0)
                        .add(miuix.animation.property.ViewProperty.TRANSLATION_Y, 0.0)
                        .add(miuix.animation.property.ViewProperty.SCALE_X, 1.0)
                        .add(miuix.animation.property.ViewProperty.SCALE_Y, 1.0),
                new miuix.animation.base.AnimConfig[]{new miuix.animation.base.AnimConfig().setEase(-2, 0.95f, 0.5f)}
        );
        // The host is updated before restoreSingleCard, so both see the same card list.
        stackHostView.updateStack(cards);
        // 只剩一张卡时还原为普通卡片
        boolean isSingle = restoreSingleCard(stackHostView, cards);
        if (nextDelegate != null) {
            // The container takes the removed cards' items.
            List<ItemInfo> removedInfos = new ArrayList<>();
            // A null list of removed widgets becomes an empty list, and any card whose tag is not
            // an ItemInfo is skipped.
            if (removedAppWidgets != null) {
                for (WidgetCardView removed : removedAppWidgets) {
                    if (removed.getTag() instanceof ItemInfo) {
                        removedInfos.add((ItemInfo) removed.getTag());
                    }
                }
            }
            nextDelegate.updateStack(stackHostView, cards, removedInfos);
        }
        if (isSingle) {
            // The release is posted only after a restore, and only after nextDelegate has been
            // given the host.
            MainThreadHandler.post(new StackHostViewReleaseRunnable(stackHostView));
        }
    }

    public final void cardChangeToStack(WidgetCardView cardView, DragObject dragCallback, View dragView, int i) {
        Trace.beginSection("PA#StackDelegate#cardChangeToStack");
        if (dragView instanceof WidgetItem2) {
            WidgetItem2 widgetItem2 = (WidgetItem2) dragView;
            // This is the info of the card under the drag; it is passed in the runnable's fourth
            // argument slot, which the runnable stores as dragItemInfo.
            ItemInfo itemInfoFromTargetView = cardView.getItemInfo();
            ItemInfo itemInfo = widgetItem2.getItemInfo();
            itemInfoFromTargetView.cellPositionChanged = true;
            itemInfo.cellPositionChanged = true;
            cardView.post(new CardChangeToStackRunnable(this, cardView, dragView, itemInfoFromTargetView, i, itemInfo, dragCallback));
        } else {
            String reasonMessage = StringBuilderUtil.concat(new StringBuilder("cardChangeToStack: draggingView is not WidgetCard (type="),
                    dragView == null ? "null" : dragView.getClass().getSimpleName(), "), clear preStack background");
            boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
            android.util.Log.w("StackWidgetDelegate", reasonMessage);
            // The fallback clears the pre-stack background so the target card does not stay in
            // that state.
            cardView.clearPreStackBackground();
        }
        Trace.endSection();
    }

    public final void removeStack(StackHostView stackHostView) {
        if (stackHostView == null) {
            boolean isDebugModeEnabled = com.miui.personalassistant.utils.AppLogger.debugEnabled;
            android.util.Log.w("StackWidgetDelegate", "removeStack: stackHostView is null, skip");
            return;
        }
        int widgetId = stackHostView.getWidgetId();
        StackItemInfo stackItemInfo = (StackItemInfo) stackHostView.getItemInfo();
        // The map entry is dropped before forwarding, so the host is no longer listed when
        // nextDelegate handles it.
        stackHostViews.remove(widgetId);
        StackItemTask removeTask = new StackItemTask(stackItemInfo, widgetId, 1);
        TaskScheduler.post(removeTask);
        if (nextDelegate != null) {
            nextDelegate.removeStack(stackHostView);
        }
        // The release is posted last, after nextDelegate has seen the host.
        MainThreadHandler.post(new StackHostViewReleaseRunnable(stackHostView));
    }
}
