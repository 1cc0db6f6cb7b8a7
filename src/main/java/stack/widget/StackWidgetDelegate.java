/*
 * Coordinates card stacks on the home widget container and keeps a map of live stack host views by
 * widget id. It starts the add and card-to-stack flows by posting runnables to the card view. On
 * update or removal it animates the card back to rest, folds a one-card stack into a plain card,
 * and forwards the call to the optional next delegate. Stack host views are reused from an idle
 * pool when one is available and created otherwise.
 */
package stack.widget;

import android.content.Context;
import android.os.Trace;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragInfo;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.utils.GlassEffectUtil;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.task.SwitchRunnable;
import app.task2.TaskBase;
import app.widget.HomeWidget;
import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import stack.cache.OrderRecordCache;

/**
 * 堆叠小部件代理。
 */
public final class StackWidgetDelegate implements StackDelegate {

    /**
     * Live stack views keyed by widget id; an entry is removed when its stack is folded into a
     * single card or removed.
     */
    public final HashMap<Integer, StackHostView> stackViews = new HashMap();
    public final Context context;
    public final WidgetContainer widgetContainer;
    /**
     * May be null. updateStack and removeStack pass the same arguments on to it after their own
     * work.
     */
    public final StackDelegate nextDelegate;

    public StackWidgetDelegate(@NonNull Context context, WidgetContainer widgetContainer, StackDelegate nextDelegate) {
        super();
        Objects.requireNonNull(context, "context cannot be null");
        this.context = context;
        this.widgetContainer = widgetContainer;
        this.nextDelegate = nextDelegate;
        OrderRecordCache orderRecordCache = OrderRecordCache.getInstance();
        // Hands a task built on the OrderRecordCache singleton, with argument 2, to TaskBase at
        // construction time.
        TaskBase.execute(new com.miui.maml.elements.video.ActionRunnable(orderRecordCache, 2));
    }

    /**
     * Folds a stack that has shrunk to one card back into a plain card and returns true; any other
     * size does nothing and returns false. The lone card's host view is moved out of its wrapper
     * into the stack's parent card, which is then set up with that host's info.
     */
    public final boolean attachSingleCard(StackHostView stackHostView, ArrayList itemInfoList) {
        int size = itemInfoList.size();
        if (size == 1) {
            WidgetCardView cardView = (WidgetCardView) itemInfoList.get(0);
            int widgetId = stackHostView.getWidgetId();
            StackItemInfo stackItemInfo = (StackItemInfo) stackHostView.getItemInfo();
            WidgetCardView cardViewParent = (WidgetCardView) stackHostView.getParent();
            View hostView = (View) cardView.getHostView();
            ItemInfo stackCardItemInfo = stackHostView.getItemInfo();
            ItemInfo cardItemInfo = (ItemInfo) hostView.getTag();
            // Without an info on the host view, the view tree is left alone, but the stack is
            // still dropped from the map and its cache cleaned.
            if (cardItemInfo != null) {
                // The single card takes over the stack's cell position and span, so it covers the
                // same grid area.
                if (stackCardItemInfo != null) {
                    cardItemInfo.cellX = stackCardItemInfo.cellX;
                    cardItemInfo.cellY = stackCardItemInfo.cellY;
                    cardItemInfo.spanX = stackCardItemInfo.spanX;
                    cardItemInfo.spanY = stackCardItemInfo.spanY;
                }
                // Both views are flagged as reparenting before any view is removed; only the
                // parent card's flag is cleared afterwards, once setup is done.
                cardView.setTag(R.id.pa_tag_is_reparenting, Boolean.TRUE);
                cardViewParent.setTag(R.id.pa_tag_is_reparenting, Boolean.TRUE);

                cardView.removeView(hostView);
                cardViewParent.removeView(stackHostView);

                cardViewParent.addView(hostView, 0, hostView.getLayoutParams());

                GlassEffectUtil.INSTANCE.unregisterGlass(hostView);

                int targetPadding = context.getResources().getDimensionPixelSize(com.miui.miuiwidget.R.dimen.pa_cell_padding);
                cardViewParent.setPadding(targetPadding, targetPadding, targetPadding, targetPadding);

                // The three stack fields are reset to -1 before setup reads cardItemInfo.
                cardItemInfo.stackSource = -1;
                cardItemInfo.stackId = -1;
                cardItemInfo.orderInStack = -1;

                cardViewParent.setup(cardViewParent.getLayoutParams(), cardItemInfo);
                widgetContainer.reorder();

                cardViewParent.setTag(R.id.pa_tag_is_reparenting, null);

                // Blur observing and material are refreshed only after the card has its new child
                // and info.
                WidgetBackgroundBlurManager.INSTANCE.addViewObserver(cardViewParent);
                WidgetBackgroundBlurManager.INSTANCE.refreshMaterialAfterReparent(cardViewParent);
            }
            stackViews.remove(Integer.valueOf(widgetId));
            // CacheCleanupTask reports the deletion and drops the cached record under the old
            // stack's id.
            TaskBase.execute(new CacheCleanupTask(stackItemInfo, widgetId));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes an idle StackHostView from the shared pool and rebinds it to the given info and card
     * list. When the pool is empty, a new one is created on the application context with the same
     * arguments.
     */
    public final StackHostView acquireStackView(StackItemInfo stackItemInfo, ArrayList arrayList) {
        ArrayDeque queue = app.stack.StackHostViewPool.InstanceHolder.instance.idleViews;
        StackHostView stackHostView = (StackHostView) queue.poll();
        if (stackHostView == null) {
            DebugLog.debugLog("StackHostViewPool", "acquire: pool empty, caller should fallback to new");
            stackHostView = null;
        } else {
            DebugLog.debugLog("StackHostViewPool", "acquire: hit, remaining=" + queue.size());
        }
        if (stackHostView != null) {
            stackHostView.rebind(stackItemInfo, arrayList);
            return stackHostView;
        } else {
            return new StackHostView(context.getApplicationContext(), stackItemInfo, arrayList);
        }
    }

    @Override
    public void addCardToStack(WidgetCardView cardView, DragSession dragHelper, View fromCardView, int newCardId) {
        Trace.beginSection("PA#StackDelegate#addCardToStack");
        if (fromCardView instanceof HomeWidget) {
            HomeWidget fromCardWrapper = (HomeWidget) fromCardView;
            ItemInfo itemInfo = fromCardWrapper.getItemInfo();
            itemInfo.cellPositionChanged = true;
            cardView.post(new AddCardToStackRunnable(newCardId, fromCardView, cardView, dragHelper, itemInfo, this));
        }
        Trace.endSection();
    }

    @Override
    public void updateStack(StackHostView stackHostView, ArrayList itemInfoList, List displayItems) {
        if (stackHostView == null) {
            Log.w("StackWidgetDelegate", "updateStack: stackHostView is null, skip");
            return;
        }
        // The stack's parent is cast to WidgetCardView, so the stack must be attached to one.
        WidgetCardView cardView = (WidgetCardView) stackHostView.getParent();
        Folme.useAt(cardView).state()
                .to(new AnimState("updateStack")
                        .add(ViewProperty.ALPHA, 1.0)
                        .add(ViewProperty.TRANSLATION_Y, 0.0)
                        .add(ViewProperty.SCALE_X, 1.0)
                        .add(ViewProperty.SCALE_Y, 1.0), new AnimConfig[]{new AnimConfig().setEase(-2, 0.95F, 0.5F)});
        stackHostView.updateStack(itemInfoList);
        boolean success = attachSingleCard(stackHostView, itemInfoList);
        StackDelegate delegate = nextDelegate;
        if (delegate != null) {
            delegate.updateStack(stackHostView, itemInfoList, displayItems);
        }
        if (success) {
            MainHandler.post(new com.miui.personalassistant.core.view.StackRunnable(stackHostView, 4));
        }
    }

    @Override
    public void changeCardToStack(WidgetCardView cardView, DragSession dragHelper, View fromCardView, int newCardId) {
        Trace.beginSection("PA#StackDelegate#cardChangeToStack");
        if (fromCardView instanceof HomeWidget) {
            HomeWidget fromCardWrapper = (HomeWidget) fromCardView;
            ItemInfo fromItemInfo = cardView.getItemInfo();
            ItemInfo newCardItemInfo = fromCardWrapper.getItemInfo();
            fromItemInfo.cellPositionChanged = true;
            newCardItemInfo.cellPositionChanged = true;
            cardView.post(new CardChangeToStackRunnable(this, cardView, fromCardView, fromItemInfo, newCardId, newCardItemInfo, dragHelper));
        } else {
            String msg = "cardChangeToStack: draggingView is not WidgetCard (type="
                    + (fromCardView == null ? "null" : fromCardView.getClass().getSimpleName())
                    + "), clear preStack background";
            Log.w("StackWidgetDelegate", msg);
            cardView.clearPreStackBackground();
        }
        Trace.endSection();
    }

    @Override
    public void removeStack(StackHostView stackHostView) {
        if (stackHostView == null) {
            Log.w("StackWidgetDelegate", "removeStack: stackHostView is null, skip");
            return;
        }
        int stackId = stackHostView.getWidgetId();
        StackItemInfo stackItemInfo = (StackItemInfo) stackHostView.getItemInfo();
        stackViews.remove(Integer.valueOf(stackId));
        TaskBase.execute(new SwitchRunnable(stackItemInfo, 4));
        StackDelegate delegate = nextDelegate;
        if (delegate != null) {
            delegate.removeStack(stackHostView);
        }
        MainHandler.post(new com.miui.personalassistant.core.view.StackRunnable(stackHostView, 4));
    }

    /**
     * A card held over a plain card: the two become a new stack. {@code hoverDirection} is the
     * add mode handed on to the stack (3 for a user's drag, otherwise an operation insert).
     */
    public void dragOverWidget(WidgetCardView cardView, DragInfo dragInfo, View hoverCard, int hoverDirection) {
        // Delegates straight to changeCardToStack, with hoverCard as the dragged view.
        changeCardToStack(cardView, dragInfo, hoverCard, hoverDirection);
    }

    /** A card dropped on an existing stack goes into it at {@code hoverDirection}. */
    public void dropOnWidget(WidgetCardView cardView, DragInfo dragInfo, View hoverCard, int hoverDirection) {
        // Delegates straight to addCardToStack; hoverCard is the drag source and must be a
        // HomeWidget to take effect.
        addCardToStack(cardView, dragInfo, hoverCard, hoverDirection);
    }
}
