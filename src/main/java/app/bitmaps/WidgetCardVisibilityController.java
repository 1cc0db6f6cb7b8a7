/*
 * Tracks which home widgets and service cards are on screen and drives their visibility and
 * lifecycle callbacks as the overlay enters, leaves, pauses and resumes. collectVisibleCards
 * rebuilds four lists from the layout's containers and service cards, and the lifecycle methods
 * then call hooks such as onVisible and onInvisible on what those lists hold. A scroll while the
 * overlay shows schedules one delayed recount through run. A scroll while hidden only sets
 * cardVisibilityChanged, which makes the next onEnter or onResume recount first. The layout, lists
 * and handler must be assigned before any callback arrives, since nothing here creates them.
 */
package app.bitmaps;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;
import com.miui.personalassistant.utils.CollectionUtils2;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.widget.WidgetContainer;

import ai.assistant.LogStringUtils;
import app.assist.OverlayCallbacks;
import app.privacy.PreferenceStore;
import app.widget.HomeWidget;
import app.widget.ServiceCard;
import stack.behavior.StackBehaviorUtil;
import stack.widget.StackRefreshConsumer;
import stack.widget.StackWidgetDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 桌面卡片可见性控制器。
 * 监听 overlay 生命周期和页面滚动，控制卡片的可见/不可见回调，
 * 并在收集可见性时触发卡片的 Exposure 回调。
 */
public final class WidgetCardVisibilityController
        implements OverlayCallbacks, Runnable, ViewTreeObserver.OnScrollChangedListener {
    public ScrollCellLayout cellLayout;
    /**
     * Widgets whose host rect was visible at the last count; placeholders are never added by
     * collectVisibleCards.
     */
    public ArrayList visibleCards;
    public ArrayList invisibleCards;
    public ArrayList visibleServiceCards;
    public ArrayList invisibleServiceCards;
    /**
     * True from onEnter or onResume until onLeave or onPause; scroll handling and run check it
     * before recounting.
     */
    public boolean overlayShowing;
    /**
     * Marks the lists as possibly stale. collectVisibleCards clears it, and onEnter leaves it
     * equal to firstEnter.
     */
    public boolean cardVisibilityChanged;
    public Handler handler;

    /**
     * Recounts from scratch. Each non-placeholder widget is sorted by getHostGlobalVisibleRect and
     * given onExposure with its visible rect, or null when off screen. Service cards are sorted by
     * getVisibleRect. No onVisible or onInvisible is sent here; callers do that from the lists.
     */
    public final void collectVisibleCards() {
        // 清除上一次缓存，避免累加
        cardVisibilityChanged = false;
        visibleCards.clear();
        invisibleCards.clear();
        invisibleServiceCards.clear();
        visibleServiceCards.clear();

        // 遍历所有 cell 容器
        List<WidgetContainer> containers = cellLayout.getWidgetContainers();
        for (WidgetContainer container : containers) {
            // 获取 cell 中包含的所有 widget
            List<HomeWidget> allWidgets = container.getAllWidgets();
            if (CollectionUtils2.isListEmpty(allWidgets)) {
                // 空 cell
                boolean debug = DebugLog.DEBUG;
                Log.i("WidgetCardVisibilityController", "empty WidgetContainer");
            } else {
                // 遍历 cell 中的所有 widget
                Rect rect = new Rect();

                // One Rect per container is reused; each visibility check fills it before
                // onExposure reads it.
                for (int i = 0; i < allWidgets.size(); ++i) {
                    HomeWidget widget = allWidgets.get(i);
                    if (!widget.isPlaceHolder()) {
                        if (widget.getHostGlobalVisibleRect(rect)) {
                            visibleCards.add(widget);
                            widget.onExposure(rect);
                        } else {
                            invisibleCards.add(widget);
                            widget.onExposure((Rect) null);
                        }
                    }
                }
            }
        }

        // 遍历服务卡片
        // ServiceWidgets 的处理
        Rect rect = new Rect();
        // Service cards get no exposure callback; they are only split into the two service lists.
        for (ServiceCard serviceCard : cellLayout.getServiceCards()) {
            if (serviceCard.getVisibleRect(rect)) {
                visibleServiceCards.add(serviceCard);
            } else {
                invisibleServiceCards.add(serviceCard);
            }
        }
    }

    /**
     * overlay 进入时回调：必要时重新收集卡片可见性，并通知可见卡片。
     *
     * @param firstEnter 为 true 时注册滚动监听，并通知不可见卡片
     */
    @Override
    public final void onEnter(boolean firstEnter) {
        overlayShowing = true;

        DebugLog.infoLog("WidgetCardVisibilityController",
                "onEnter visible cards : %d, firstEnter = %b, mCardVisibilityChanged = %b",
                new Object[]{Integer.valueOf(visibleCards.size()), Boolean.valueOf(firstEnter), Boolean.valueOf(cardVisibilityChanged)});

        // Recounts when a change is pending or nothing was visible; otherwise the lists from the
        // last count are reused unchanged.
        if (cardVisibilityChanged || CollectionUtils2.isListEmpty(visibleCards)) {
            collectVisibleCards();
        }

        // 通知所有可见卡片
        for (int i = 0; i < visibleCards.size(); ++i) {
            HomeWidget widget = (HomeWidget) visibleCards.get(i);
            widget.onVisible();
        }

        Iterator iterator2 = visibleServiceCards.iterator();
        while (iterator2.hasNext()) {
            ((ServiceCard) iterator2.next()).onVisible();
        }

        if (firstEnter) {
            cellLayout.getViewTreeObserver().addOnScrollChangedListener(this);

            for (int i = 0; i < invisibleCards.size(); ++i) {
                HomeWidget widget = (HomeWidget) invisibleCards.get(i);
                widget.onInvisible();
            }

            Iterator iterator3 = invisibleServiceCards.iterator();
            while (iterator3.hasNext()) {
                ServiceCard serviceCard = (ServiceCard) iterator3.next();
                serviceCard.onInvisible();
            }
        }

        // After a first entry the flag stays true, so the next onEnter or onResume recounts; any
        // other entry clears it.
        cardVisibilityChanged = firstEnter;

        // 小卡堆叠 - 刷新逻辑
        boolean isSwitchOn = false;
        // On pads and foldables the setting is never read, so the switch counts as off.
        if (!DeviceUtils2.isPadOrFoldable()) {
            isSwitchOn = PreferenceStore.prefs.getBoolean("stack_card_intelligent_topping", false);
        }
        // With the switch on and a stack manager present, every stack view is handed to a
        // StackRefreshConsumer.
        if (isSwitchOn && StackBehaviorUtil.stackAppManager != null) {
            boolean debugFlag = DebugLog.DEBUG;
            Log.i("StackEnginHelper", "refreshStackWidgetByLocalEngin: ");
            StackWidgetDelegate persistManager = StackBehaviorUtil.stackAppManager;
            if (persistManager != null) {
                persistManager.stackViews.forEach(new StackRefreshConsumer());
            }
        } else {
            String switchInfo = "";
            // The logged flag repeats the setting on phones; on pads and foldables no setting is
            // read.
            if (!DeviceUtils2.isPadOrFoldable()) {
                switchInfo = String.valueOf(PreferenceStore.prefs.getBoolean("stack_card_intelligent_topping", false));
            }
            String logMsg = LogStringUtils.concatWithFlag("onEnter: isSwitchOn is", Boolean.parseBoolean(switchInfo));
            boolean debug = DebugLog.DEBUG;
            Log.i("StackEnginHelper", logMsg);
        }
    }

    @Override
    public final void onLeave() {
        // 离开时将仍可见的卡片置为不可见
        int i;
        // Sends onInvisible only to cards that still report isVisible; the lists stay as counted,
        // for reuse by the next entry.
        for (i = 0; i < visibleCards.size(); ++i) {
            HomeWidget widget = (HomeWidget) visibleCards.get(i);
            if (widget.isVisible()) {
                widget.onInvisible();
            }
        }

        Iterator iterator;
        for (iterator = visibleServiceCards.iterator(); iterator.hasNext(); ) {
            ServiceCard serviceCard = (ServiceCard) iterator.next();
            if (serviceCard.isVisible()) {
                serviceCard.onInvisible();
            }
        }

        overlayShowing = false;
    }

    @Override
    public final void onPause() {
        // Before pausing, widgets now on screen or off screen that are missing from the matching
        // list are appended, and the count is marked stale. Nothing is removed, so a widget can
        // sit in both lists until the next recount.
        ArrayList<HomeWidget> filteredVisibleCards = this.visibleCards;
        ArrayList<HomeWidget> invisibleCards = this.invisibleCards;
        HomeWidget widget;

        List<WidgetContainer> containers = cellLayout.getWidgetContainers();

        // 检查 cell 容器是否为空
        if (containers != null && !containers.isEmpty()) {
            // 遍历所有 cell 容器
            for (WidgetContainer container : containers) {
                // 获取容器中的所有 widget
                List<HomeWidget> allWidgets = container.getAllWidgets();

                // 检查 widget 列表
                if (allWidgets != null && !allWidgets.isEmpty()) {
                    Rect rect = new Rect();

                    for (int i = 0; i < allWidgets.size(); ++i) {
                        widget = (HomeWidget) allWidgets.get(i);

                        if (widget.isPlaceHolder()) {
                            continue;
                        }

                        if (widget.getHostGlobalVisibleRect(rect)) {
                            // A widget already in the list is never appended again; the isEmpty
                            // test only skips the contains scan.
                            if (filteredVisibleCards.isEmpty() || !filteredVisibleCards.contains(widget)) {
                                filteredVisibleCards.add(widget);
                                cardVisibilityChanged = true;

                                boolean debug = DebugLog.DEBUG;
                                Log.i("WidgetCardVisibilityController",
                                        "checkAndEnsureVisibleCardsAllIn: visible card has append card: " + widget.getWidgetId());
                            }
                        } else if (invisibleCards.isEmpty() || !invisibleCards.contains(widget)) {
                            invisibleCards.add(widget);
                            cardVisibilityChanged = true;

                            boolean debug = DebugLog.DEBUG;
                            Log.i("WidgetCardVisibilityController",
                                    "checkAndEnsureVisibleCardsAllIn: invisible card has append card: " + widget.getWidgetId());
                        }
                    }
                } else {
                    // 容器中没有 widget
                    boolean debug = DebugLog.DEBUG;
                    Log.i("WidgetCardVisibilityController", "empty WidgetContainer");
                }
            }
        } else {
            boolean debug = DebugLog.DEBUG;
            Log.e("WidgetCardVisibilityController",
                    "checkAndEnsureVisibleCardsAllIn: containers list is null or empty.");
        }

        // Every widget in the visible list gets onInvisible and then onPause, whether or not it
        // reports visible, unlike onLeave.
        for (int i = 0; i < filteredVisibleCards.size(); ++i) {
            widget = (HomeWidget) filteredVisibleCards.get(i);
            widget.onInvisible();
            widget.onPause();
        }

        // Service cards are hidden but get no pause callback.
        Iterator serviceCardIterator = visibleServiceCards.iterator();
        while (serviceCardIterator.hasNext()) {
            ServiceCard serviceCard = (ServiceCard) serviceCardIterator.next();
            serviceCard.onInvisible();
        }

        overlayShowing = false;
    }

    @Override
    public final void onResume() {
        overlayShowing = true;

        // Recounts only when flagged, for example after onPause appended cards or after a scroll
        // while hidden.
        if (cardVisibilityChanged) {
            collectVisibleCards();
        }

        // Each visible widget gets onVisible before onResume, the reverse of the order onPause
        // uses.
        for (int i = 0; i < visibleCards.size(); ++i) {
            HomeWidget widget = (HomeWidget) visibleCards.get(i);
            widget.onVisible();
            widget.onResume();
        }

        Iterator iterator2 = visibleServiceCards.iterator();
        while (iterator2.hasNext()) {
            ServiceCard serviceCard = (ServiceCard) iterator2.next();
            serviceCard.onVisible();
        }
    }

    @Override
    public final void onScrollChanged() {
        DebugLog.debugLog("WidgetCardVisibilityController", "onScrollChanged");

        if (overlayShowing) {
            Handler handler = this.handler;
            // The controller is both the runnable and the token, so only its own pending run is
            // dropped. Each scroll within 300 ms pushes the recount back; scrolls at 0, 100 and
            // 250 ms lead to a single run near 550 ms.
            handler.removeCallbacksAndMessages(this);
            handler.postDelayed(this, this, 300);
        } else {
            Log.i("WidgetCardVisibilityController", "overlay is not showing");
            // overlay 未显示时只记录可见性变化，下次进入时重新收集
            cardVisibilityChanged = true;
        }
    }

    @Override
    public final void onStart() {
        // Only widgets from the last count get onStart; invisible widgets and service cards are
        // skipped, and onStop does the same.
        for (int i = 0; i < visibleCards.size(); ++i) {
            ((HomeWidget) visibleCards.get(i)).onStart();
        }
    }

    @Override
    public final void onStop() {
        for (int i = 0; i < visibleCards.size(); ++i) {
            ((HomeWidget) visibleCards.get(i)).onStop();
        }
    }

    @Override
    public final void run() {
        // 检查 overlay 是否显示
        if (!overlayShowing) {
            // A delayed run that arrives after the overlay hid only marks the count stale for the
            // next entry.
            boolean debug = DebugLog.DEBUG;
            Log.i("WidgetCardVisibilityController", "pending when overlay is not showing");
            cardVisibilityChanged = true;
            return;
        }

        // 重新收集可见卡片列表
        collectVisibleCards();

        // 遍历可见卡片列表，通知变为可见的卡片
        for (int i = 0; i < visibleCards.size(); ++i) {
            HomeWidget widget = (HomeWidget) visibleCards.get(i);
            // Only widgets not already marked visible get onVisible, so repeated runs do not send
            // it again.
            if (!widget.isVisible()) {
                widget.onVisible();

                String message = "invisible card : " + widget.getItemInfo().title + " become visible";
                boolean debug = DebugLog.DEBUG;
                Log.i("WidgetCardVisibilityController", message);
            } else {
                String message = "Card " + widget.getItemInfo().title + " is already visible";
                boolean debug = DebugLog.DEBUG;
                Log.i("WidgetCardVisibilityController", message);
            }
        }

        // 遍历不可见卡片列表
        for (int i = 0; i < invisibleCards.size(); ++i) {
            HomeWidget widget = (HomeWidget) invisibleCards.get(i);
            String message =
                    "invisible card : " + widget.getItemInfo().title + " " + widget.isVisible();
            boolean debug = DebugLog.DEBUG;
            Log.i("WidgetCardVisibilityController", message);

            // 更新卡片不可见状态
            if (widget.isVisible()) {
                // A widget now off screen gets onInvisible only if it still reports visible.
                widget.onInvisible();
            }
        }

        // 遍历可见服务卡片列表，通知变为可见的卡片
        Iterator iterator;
        ServiceCard serviceCard;

        for (iterator = visibleServiceCards.iterator(); iterator.hasNext(); ) {
            serviceCard = (ServiceCard) iterator.next();
            // Service cards follow the same rule: only a change in visibility triggers a callback.
            if (!serviceCard.isVisible()) {
                serviceCard.onVisible();
            }
        }

        // 遍历不可见服务卡片列表
        iterator = invisibleServiceCards.iterator();
        while (iterator.hasNext()) {
            serviceCard = (ServiceCard) iterator.next();
            if (serviceCard.isVisible()) {
                serviceCard.onInvisible();
            }
        }
    }
}
