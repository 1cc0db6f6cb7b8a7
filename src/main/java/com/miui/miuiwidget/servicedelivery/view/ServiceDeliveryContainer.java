/*
 * Hosts a swipeable carousel of service cards, with a vertical page indicator on its end edge, and
 * turns lists of WidgetItem into WidgetContainer children. New data enters through
 * onDataSetChanged: an unchanged list is pushed into the existing containers by refreshData, while
 * a changed list is rebuilt as placeholder containers on the background executor and then swapped
 * in on the UI thread. Placeholders are replaced lazily by ensureWidgetLoaded, which loads the
 * selected card and its neighbours through AddWidgetAndUpdateRunnable. Selection changes from the
 * carousel drive visibility callbacks, exposure timing, switch and click tracking, and
 * accessibility announcements. init must run before any other method, because the carousel,
 * indicator, host and executors are only assigned there.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.UserManagerCompat;

import com.google.gson.Gson;
import com.miui.launcher.overlay.server.pane.OverlayLogger;
import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.ServiceDeliveryAccessibilityDesc;
import com.miui.miuiwidget.servicedelivery.animation.AnimationLog;
import com.miui.miuiwidget.servicedelivery.appwidget.IPendingWidgetView;
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView;
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController;
import com.miui.miuiwidget.servicedelivery.database.WidgetIdRecordRepository;
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.model.WidgetItemUtils;
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker;
import com.miui.miuiwidget.servicedelivery.utils.CollectionUtils;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUIAdapter;
import com.miui.miuiwidget.servicedelivery.view.carousel.Carousel;
import com.miui.miuiwidget.servicedelivery.view.carousel.CarouselChangedListenerRegistry;
import com.miui.miuiwidget.servicedelivery.view.carousel.Indicator;

import logging.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

public class ServiceDeliveryContainer extends FrameLayout implements Carousel.OnSelectedChildChangedListener,
        ServiceDeliveryLayoutHost.FeedbackMenuClickListener , ClickDetector.OnClickDetectListener, Carousel.OnChildRemovedListener, ViewSizeChangeListener {
    private static final String TAG = "ServiceDeliveryContainer";
    /**
     * Minimum gap in milliseconds between two accepted clicks; onClickDetected blocks any click
     * that comes sooner.
     */
    private static final long CLICK_INTERVAL = 1000L;
    /**
     * Index of the card shown in the carousel, or -1 before any selection; preLoadAndVisible
     * resets it to 0.
     */
    private int selectedPosition;
    private LinearLayout indicatorLayout;
    private Indicator indicator;
    private Carousel carousel;
    private Executor backgroundExecutor;
    private Executor coolExecutor;
    private WidgetController widgetController;
    private ServiceDeliveryTracker tracker;
    private ServiceDeliveryLayoutHost layoutHost;
    /**
     * Last list applied to the carousel. isDataChange compares against it, and removeData filters
     * it; it is replaced by reference, never edited in place.
     */
    private List<WidgetItem> lastData;
    private ServiceDeliveryUIAdapter uiAdapter;
    /**
     * Fade-out runnable for the indicator, supplied by init; it may be null, and
     * startIndicatorDisappearIfCan then does nothing.
     */
    private Runnable indicatorDisappearAnimation;
    private ServiceDeliveryAccessibilityDesc serviceDeliveryAccessibilityDesc;
    private boolean isFeedbackEnabledForCurrentCard = true;
    /**
     * Serializes rebuildWidgetContainers runs, which execute on the background executor.
     */
    private final Object mLock = new Object();
    private long mLastClickTimestamp = 0;
    /**
     * Set by onClickDetected while the detector handles an event, then read and cleared by
     * dispatchTouchEvent to swallow that one event.
     */
    private boolean mBlockThisClick = false;

    private final ClickDetector clickDetector;

    public ServiceDeliveryContainer(@NonNull Context context) {
        super(context);
        // The detector reports clicks back through onClickDetected, which throttles them and
        // tracks them.
        clickDetector = new ClickDetector(context);
        clickDetector.setDetectListener(this);
        // -1 marks "no card selected" until the carousel reports a selection or preLoadAndVisible
        // runs.
        selectedPosition = -1;
    }

    public final void init(ServiceDeliveryLayoutHost host, WidgetController controller, ServiceDeliveryTracker tracker, Executor backgroundExecutor, Executor cool, ServiceDeliveryUIAdapter adapter, Runnable indicatorDisappearAnimation, ServiceDeliveryAccessibilityDesc desc) {
        this.tracker = tracker;
        this.layoutHost = host;
        // Registers this container so feedback-menu clicks reach onFeedbackClicked.
        this.layoutHost.setFeedbackMenuClickListener(this);
        this.widgetController = controller;
        this.backgroundExecutor = backgroundExecutor;
        this.coolExecutor = cool;
        this.uiAdapter = adapter;
        this.indicatorDisappearAnimation = indicatorDisappearAnimation;
        this.serviceDeliveryAccessibilityDesc = desc;

        Context context = getContext();
        Carousel carousel = new Carousel(context);
        // The content description is only set when an accessibility descriptor was supplied.
        if (desc != null) {
            carousel.setContentDescription(context.getString(desc.carouselSwitchDescResId));
        }
        final CarouselChangedListenerRegistry listenerRegistry = carousel.getChangedListenerRegistry();
        // This container listens for selection and removal so it can load neighbouring cards and
        // track visibility.
        listenerRegistry.addOnSelectedChildChangedListeners(this);
        listenerRegistry.addOnChildRemovedListener(this);
        setCarouselLayoutParams(carousel);

        // The indicator lives in its own vertical LinearLayout, sized and placed by
        // setIndicatorLayoutParams.
        indicatorLayout = new LinearLayout(getContext());
        setIndicatorLayoutParams(indicatorLayout);
        indicatorLayout.setOrientation(LinearLayout.VERTICAL);
        Indicator indicator = new Indicator(indicatorLayout, adapter);

        // The indicator subscribes to the same registry, so its dots follow each child added, each
        // child removed and each selection change without further calls from here.
        listenerRegistry.addOnChildAddedListener(indicator);
        listenerRegistry.addOnChildRemovedListener(indicator);
        listenerRegistry.addOnSelectedChildChangedListeners(indicator);

        this.indicator = indicator;
        this.carousel = carousel;

        // FrameLayout draws later children on top, so adding the indicator layout after the
        // carousel keeps it above the cards.
        addView(carousel);
        addView(indicatorLayout);
        // Forcing left-to-right keeps the END gravity of the indicator and the card order the same
        // under right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    /**
     * Widget views waiting for a download. All add, remove and clear calls only act when the host
     * type is 0; for other hosts the set stays as it is.
     */
    private final HashSet<IServiceDeliveryWidgetView> pendingViews = new HashSet<>();

    private void addToPendingSet(IServiceDeliveryWidgetView dsView) {
        if (layoutHost.hostType() == 0) {
            pendingViews.add(dsView);
        }
    }

    private void removeFromPendingSet(IServiceDeliveryWidgetView dsView) {
        if (layoutHost.hostType() == 0) {
            pendingViews.remove(dsView);
        }
    }

    public void clearPendingSet() {
        if (layoutHost.hostType() == 0) {
            pendingViews.clear();
        }
    }

    public Set<IServiceDeliveryWidgetView> getPendingSet() {
        return pendingViews;
    }

    /**
     * Drops each reported view from the pending set, then empties the caller's list, so the caller
     * must not reuse its contents afterwards.
     */
    public void downloadSucceed(ArrayList<IServiceDeliveryWidgetView> views) {
        views.forEach(view -> removeFromPendingSet(view));
        views.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For host type 1 with more than one card, every event asks ancestors not to intercept, so
        // horizontal swipes stay with the carousel.
        if (layoutHost.hostType() == 1) {
            if(shouldCarousel()) {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        int act = event.getActionMasked();
        // On touch down the feedback menu is enabled; with several cards, any pending fade is
        // cancelled, the indicator is shown again and the host is asked to intercept.
        if(act == MotionEvent.ACTION_DOWN) {
            layoutHost.enableFeedbackMenu();
            if(shouldCarousel()) {
                removeCallbacks(indicatorDisappearAnimation);
                ServiceDeliveryLayoutAnimation.startIndicatorAppearAnimationNormal(indicator.layout());
                layoutHost.requestInterceptTouchEvent();
            }
        }else if(act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL){
            layoutHost.disableFeedbackMenu();
            if(shouldCarousel()) {
                startIndicatorDisappearIfCan();
            }
        }
        // The detector may call onClickDetected here; if that call throttled the click, the flag
        // is set by the time the next check runs.
        clickDetector.onDetectEvent(event);
        // A throttled click is consumed and never reaches the cards. The flag is cleared so that
        // only this one event is swallowed.
        if (mBlockThisClick) {
            mBlockThisClick = false;
            Log.w(TAG, "click too frequently, less than 1s, block");
            // 拦截此次点击
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final View getCarousel() {
        return carousel;
    }

    public final View getIndicator() {
        return indicator.layout();
    }

    /**
     * Schedules the indicator fade and tells the selected card it is visible; with no selection
     * (-1) only the fade is scheduled.
     */
    public final void onVisible() {
        AnimationLog.a(new StringBuilder().append("onVisible count:").append(carousel.getChildCount()).append(" selectedPosition = ").append(selectedPosition).append(" cardInfo = "), getCardInfo(), TAG);
        startIndicatorDisappearIfCan();
        if (selectedPosition >= 0) {
            notifyWidgetVisible(selectedPosition);
        }
    }

    public final void onInvisible() {
        // With selectedPosition -1, getChildAt returns null and the notify call does nothing.
        notifyWidgetInvisible(selectedPosition);
        if (shouldCarousel()) {
            removeCallbacks(indicatorDisappearAnimation);
            // Cancels the fade and posts alpha 1, so the indicator is fully opaque when the
            // container is shown again.
            post(() -> indicator.layout().setAlpha(1.0f));
        }
    }

    /**
     * 卡片展示变化，通知widget
     */
    @Override
    public void onSelectedChildChanged(int oldPosition, int newPosition,int speed) {
        Log.d(TAG, "onSelectedChildChanged: ");
        // Selection is stored before any notification, so the later tracking and getWidgetItemAt
        // use the new index.
        this.selectedPosition = newPosition;
        notifyWidgetVisible(newPosition);
        // Preloads the cards on either side. Indices outside 0..count-1 are ignored by
        // ensureWidgetLoaded, so there is no wrap-around here.
        ensureWidgetLoaded(newPosition - 1);
        ensureWidgetLoaded(newPosition + 1);
        // The old card is only hidden when there was a previous selection and it differs from the
        // new one; reselecting the same index keeps it visible.
        if (oldPosition > -1) {
            if (oldPosition != newPosition) {
                notifyWidgetInvisible(oldPosition);
            }
        }
        WidgetItem item = getWidgetItemAt(selectedPosition);
        if (item != null) {
            // 发送滑动切换播报
            ServiceDeliveryAccessibilityDesc desc = serviceDeliveryAccessibilityDesc;
            if(null != desc) {
                // Speed 1 announces the page-up text and 2 the page-down text, each filled with
                // the card title; any other value announces nothing.
                if(speed == 1) {
                    announceForAccessibility(getContext().getString(desc.carouselPageUpDescResId, item.title));
                }else if(speed == 2) {
                    announceForAccessibility(getContext().getString(desc.carouselPageDownDescResId, item.title));
                }
            }
            // 再根据 widgetItem 的属性设置 isFeedbackEnabledForCurrentCard
            Log.i(TAG, "onSelectedChildChanged oldPosition:" + oldPosition + " newPosition:" + newPosition + "widgetId:" + item.widgetId + "isFeedbackEnabled" + item.isFeedbackEnabled + "cell x:" + layoutHost.cellX() + "cell y:" + layoutHost.cellY());
            isFeedbackEnabledForCurrentCard = item.isFeedbackEnabled;
            if (oldPosition != -1) {
                // Switch tracking is skipped for the first selection (old position -1), so only
                // real swipes between cards are counted.
                tracker.trackWidgetSwitch(item.intentExtra, selectedPosition);
            }
        }
    }

    @Override
    public void onFeedbackClicked() {
        if (carousel == null) {
            return;
        }
        // Returns early with no carousel or no valid selection; only WidgetContainer children open
        // the report screen.
        if (selectedPosition < 0 || selectedPosition > carousel.getChildCount()) {
            return;
        }
        View view = carousel.getChildAt(selectedPosition);
        if (view instanceof WidgetContainer) {
            WidgetItem slot = ((WidgetContainer) view).getWidgetItem();
            Intent intent = new Intent();
            // Explicit intent to a fixed activity in another package, carrying the selected card's
            // instance id, intent extra and position.
            intent.setComponent(new ComponentName("com.miui.personalassistant", "com.miui.personalassistant.service.servicedelivery.ServiceDeliveryReportDislikeActivity"));
            intent.putExtra("instanceIds", new String[]{slot.id});
            intent.putExtra("intent", slot.intentExtra);
            intent.putExtra("self_component_service_offset", selectedPosition);
            // One of two fixed status strings is sent, picked by whether the host spans at least
            // four cells.
            intent.putExtra("self_component_staus", layoutHost.spanX() >= 4 ? "\u670d\u52a1\u76f4\u8fbe\u5e94\u7528\u5efa\u8bae" : "\u7eaf\u670d\u52a1\u5361\u7247");
            intent.putExtra("screen_location", layoutHost.screenIndex());
            // Extra tracking params from the host are sent as one JSON string built by Gson.
            intent.putExtra("cardCommonParam", new Gson().toJson(layoutHost.getExtraTrackParams()));
            // NEW_TASK lets the activity start even when the view's context is not an Activity;
            // EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onViewSizeChange() {
        // Each child that implements IServiceDeliveryWidgetView gets onSizeChanged, wrapped in its
        // own trace section.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View child = carousel.getChildAt(i);
            if (child instanceof IServiceDeliveryWidgetView) {
                String label = "PA#sdChildSizeChanged";
                // The detailed label is only built when tracing is on, to skip the string work
                // otherwise. It holds the index and the title (or class name) cut to 64
                // characters; e.g. card 2 titled "Weather" gives
                // "PA#sdChildSizeChanged:2:Weather".
                if (Trace.isEnabled()) {
                    WidgetItem item = null;
                    if (child instanceof WidgetContainer) {
                        item = ((WidgetContainer) child).getWidgetItem();
                    }
                    String name = item != null ? item.title : child.getClass().getSimpleName();
                    label = "PA#sdChildSizeChanged:" + i + ":" + (name != null ? TextUtils.substring(name, 0, Math.min(name.length(), 64)) : "null");
                }
                // beginSection and endSection are paired through the finally block, so a throwing
                // onSizeChanged cannot leave a trace section open.
                Trace.beginSection(label);
                try {
                    ((IServiceDeliveryWidgetView) child).onSizeChanged();
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Called when the user unlocks; it triggers the preload that rebuildWidgetContainers skips
     * while the user is still locked.
     */
    public void userUnlocked() {
        Log.i(TAG, "userUnlocked: userUnlocked call back to preload");
        preLoadAndVisible();
    }

    /**
     * @param newData      服务卡片资源
     * @param isUseCache   是否使用缓存数据
     */
    public final void onDataSetChanged(@NonNull List<WidgetItem> newData, boolean isUseCache) {
        // Flow: an unchanged list only refreshes existing containers; a changed list rebuilds
        // every container in the background, and the indicator is shown for more than one card or
        // hidden otherwise.
        AnimationLog.a(new StringBuilder().append("onDataSetChanged widgetId:"), getCardInfo(), TAG);
        if (layoutHost != null) {
            Log.i(TAG, "onDataSetChanged isUseCache:" + isUseCache + " size:" + newData.size() + "card info:" + getCardInfo());
            for (WidgetItem widgetItem : newData) {
                Log.d(TAG, "widgetItem " + widgetItem.implUniqueCode);
            }
        } else {
            Log.d(TAG, "layout host == null");
        }
        // Both references are read before the check; lastData is replaced only after the
        // comparison.
        List<WidgetItem> lastData = this.lastData;
        List<WidgetItem> newData1 = newData;
        // 判断，如果数据没有变化，直接更新数据
        if (!isDataChange(newData1, lastData)) {
            Log.d(TAG, "onDataSetChanged: data is not change ");
            this.lastData = newData1;
            refreshData(newData1, isUseCache);
            onVisible();
            return;
        }
        if (carousel == null) {
            return;
        }
        int count = carousel.getChildCount();
        // Without cache and with an empty carousel the new data is dropped, and lastData stays as
        // it was.
        if (!isUseCache && count == 0) {
            Log.d(TAG, "onDataSetChanged: is not use cache and without child");
            return;
        }
        // Despite its name, this schedules rebuildWidgetContainers on the background executor,
        // which replaces all children once posted back.
        onDataSetChangedWhenCarouselWithoutChildren(newData);
        // Example: three items show the indicator and schedule its fade; one item hides it.
        if (newData.size() > 1) {
            indicator.show();
            startIndicatorDisappearIfCan();
        } else {
            indicator.hide();
        }
    }

    /**
     * Returns false only for the same list reference or for equal sizes where isDataHasDiff
     * returns true for every pair; two distinct empty lists count as changed.
     */
    private boolean isDataChange(List<WidgetItem> newData, List<WidgetItem> lastData) {
        if (lastData == newData) {
            Log.d(TAG, "isDataChange: lastData == newData && latestLayoutStyle == newLayoutStyle ");
            return false;
        }
        // A null or empty list on either side is treated as a change, so clearing the data always
        // triggers a rebuild.
        if (CollectionUtils.isNullOrEmpty(newData) || CollectionUtils.isNullOrEmpty(lastData)) {
            Log.d(TAG, "isDataChange: newData = " + (newData == null ? " is null " : " is not null ") + " lastData = " + (lastData == null ? " is null " : " is not null "));
            return true;
        }
        if (newData.size() != lastData.size()) {
            Log.d(TAG, "isDataChange: newData.size = " + newData.size() + " lastData.size = " + lastData.size() + getCardInfo());
            return true;
        }
        // 只要有一个数据不一致，就认为数据发生变化
        for (int i = 0; i < newData.size(); i++) {
            WidgetItem newItem = newData.get(i);
            WidgetItem lastItem = lastData.get(i);
            // Pairs are compared by index, so reordering the same items counts as a change; the
            // first pair for which isDataHasDiff returns false ends the scan.
            if (!newItem.isDataHasDiff(lastItem)) {
                Log.d(TAG, "isDataChange: position " + i + " item is change");
                Log.d(TAG, "isDataChange: lastItem = " + lastItem);
                Log.d(TAG, "isDataChange: newItem = " + newItem);
                return true;
            }
        }
        Log.d(TAG, "isDataChange: data is not change");
        return false;
    }

    /**
     * Matches each item to the container at the same index by its unique mark. Items beyond the
     * child count and slots whose mark differs are only logged, never rebuilt here.
     */
    public void refreshData(List<WidgetItem> items, boolean isUseCache) {
        Log.i(TAG, "refreshData: ");
        if (!CollectionUtils.isNullOrEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                WidgetItem widgetItem = items.get(i);
                String uniqueMark = WidgetItemUtils.widgetUniqueMark(widgetItem);
                WidgetContainer itemView = getWidgetContainerAt(i);
                if (itemView == null) {
                    Log.i(TAG, "refreshData: item widget container is null position = " + i);
                } else {
                    WidgetItem currentItem = itemView.getWidgetItem();
                    if (uniqueMark.equals(WidgetItemUtils.widgetUniqueMark(currentItem))) {
                        OverlayLogger.a(i, "refreshData: position = ", TAG);
                        // 沿用widgetId
                        widgetItem.widgetId = currentItem.widgetId;
                        itemView.resetData(widgetItem, new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), widgetItem.id, widgetItem.intentExtra));
                        // Layout is refreshed only for fresh data; cached data keeps the current
                        // widget view layout.
                        if (!isUseCache) {
                            itemView.updateWidgetViewLayout((View) itemView.getWidgetView());
                        }
                        // If the selected slot still shows a placeholder, it and its neighbours
                        // are loaded. At index 0 the left neighbour wraps to the last card: with 4
                        // cards and selection 0, indices 0, 1 and 3 load.
                        if (selectedPosition == i && itemView.getWidgetView() instanceof ServiceDeliveryWidgetHolderView) {
                            Log.i(TAG, "refreshData: WidgetView is HolderView");
                            ensureWidgetLoaded(i);
                            ensureWidgetLoaded(i+1);
                            if(i == 0) {
                                ensureWidgetLoaded(carousel.getChildCount() - 1);
                            }else{
                                ensureWidgetLoaded(i - 1);
                            }
                        }
                    } else {
                        Log.w(TAG, "refreshData: data not match position = " + i + " item = " + widgetItem.toString());
                    }
                }
            }
        }
    }

    /**
     * The carousel is a square as big as the smaller side of the adapter's size; e.g. 800x400
     * gives 400x400, centred vertically.
     */
    private void setCarouselLayoutParams(Carousel carousel) {
        int carouselWidth = uiAdapter.getServiceDeliveryWidth();
        int carouselHeight = uiAdapter.getServiceDeliveryHeight();
        int carouselSize = Math.min(carouselWidth, carouselHeight);
        Log.d(TAG, "setCarouselLayoutParams: carouselSize " + carouselSize);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(carouselSize, carouselSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        carousel.setLayoutParams(layoutParams);
    }

    private void setIndicatorLayoutParams(LinearLayout linearLayout) {
        Context context = linearLayout.getContext();
        // An indicator width of 0 from the adapter falls back to 3.6 dp; at density 3.0 that is
        // (int)(3.6*3+0.5) = 11 px.
        int indicatorSize = uiAdapter.getIndicatorWidth();
        if (indicatorSize == 0) {
            indicatorSize = dip2px(context, 3.6f);
        }
        int indicatorMarginStart = uiAdapter.getIndicatorPaddingH();
        Log.d(TAG, "setIndicatorLayoutParams: indicatorMarginStart " + indicatorMarginStart);

        LayoutParams layoutParams = new LayoutParams(indicatorSize, LayoutParams.WRAP_CONTENT);

        // END plus CENTER places the indicator on the trailing edge, centred vertically, inset by
        // the adapter's horizontal padding.
        layoutParams.gravity = Gravity.END | Gravity.CENTER;
        layoutParams.setMarginEnd(indicatorMarginStart);
        linearLayout.setLayoutParams(layoutParams);
    }

    /**
     * 卡片数据有变化
     *
     * @param newData      新的服务直达数据
     */
    private void onDataSetChangedWhenCarouselWithoutChildren(List<WidgetItem> newData) {
        AnimationLog.a(new StringBuilder().append("onDataSetChangedWhenCarouselWithoutChildren size:").append(newData.size()), getCardInfo(), TAG);
        // The rebuild runs on the background executor, then hands its results to the UI thread
        // through post.
        backgroundExecutor.execute(() -> rebuildWidgetContainers(newData));
    }

    /** Rebuilds the carousel's containers of {@code container} for {@code newData}. */
    public static void applyPostedWidgetList(ServiceDeliveryContainer container, List<WidgetItem> newData) {
        container.rebuildWidgetContainers(newData);
    }

    /**
     * Builds a new container for each item under mLock, reusing the selected container for the
     * first item when possible, then posts the swap of all carousel children.
     */
    private void rebuildWidgetContainers(List<WidgetItem> newData) {
        synchronized (mLock) {
            ArrayList<WidgetContainer> recreateContainers = new ArrayList<>();
            // 可能为空
            WidgetContainer selectView = null;
            // Reads the current selection; with selectedPosition -1, getChildAt returns null, the
            // instanceof check fails and selectView stays null.
            if (selectedPosition < carousel.getChildCount()
                    && carousel.getChildAt(selectedPosition) instanceof WidgetContainer) {
                selectView = ((WidgetContainer) carousel.getChildAt(selectedPosition));
            }
            int removeViewId = -1;
            WidgetContainer currentView = null;
            for (int i = 0; i < newData.size(); i++) {
                WidgetItem item = newData.get(i);
                // Only the first new item can reuse a view, and only when the selected container
                // has a laid-out widget view and the same unique mark.
                if (i == 0) {
                    WidgetItem selectItem = selectView == null ? null : selectView.getWidgetItem();
                    if (selectItem != null && checkSelectViewVaild(selectView)
                            && TextUtils.equals(WidgetItemUtils.widgetUniqueMark(item), WidgetItemUtils.widgetUniqueMark(selectItem))) {
                        // 复用当前选中卡片的 widgetId 和容器
                        removeViewId = selectItem.widgetId;
                        item.widgetId = removeViewId;
                        Log.i(TAG, "reuse widgetId:" + item.widgetId + "mark: " + WidgetItemUtils.widgetUniqueMark(item) + " implUniqueCode:" + item.implUniqueCode + getCardInfo());
                        selectView.resetData(item, new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
                        currentView = selectView;
                    } else {
                        if (selectItem != null) {
                            Log.i(TAG, " widgetId:" + item.widgetId + " implUniqueCode:" + item.implUniqueCode + "select widget id:" + selectItem.widgetId + selectItem.implUniqueCode + getCardInfo());
                        } else {
                            Log.i(TAG, "selectView == null || selectView.getWidgetItem() == null");
                        }
                        // 缺乏可复用的 就new 一个
                        currentView = buildWidgetContain(item, selectView);
                    }
                } else {
                    // Every later item starts as a blank placeholder container and is loaded on
                    // demand by ensureWidgetLoaded.
                    currentView = buildWidgetContain(item, null);
                }
                recreateContainers.add(currentView);
            }
            // Values used inside the posted block are copied into final locals for the lambda;
            // removeViewId stays -1 when nothing was reused.
            WidgetItem finalFirstItem = newData.isEmpty() ? null : newData.get(0);
            final int finalRemoveViewId = removeViewId;
            post(() -> {
                // Existing children are destroyed (except the reused widgetId), removed together
                // with the indicator dots, and the pending set is cleared before the new
                // containers go in.
                if (carousel.getChildCount() > 0) {
                    Log.w(TAG, "onDataSetChangedWhenCarouselWithoutChildren, carousel size > 0" + getCardInfo());
                    removeWidgetExcludeReuse(finalRemoveViewId);
                    carousel.removeAllViews();
                    indicator.removeAllViews();
                    clearPendingSet();
                } else {
                    Log.i(TAG, "carousel count :" + carousel.getChildCount());
                }
                // 首个容器丢失 widgetView 时重建占位
                WidgetContainer firstView = recreateContainers.isEmpty() ? null : recreateContainers.get(0);
                // If the first container has no widget view by now, a fresh placeholder container
                // replaces it; for item type 1 the widgetId is reset to 0 first.
                if (firstView != null && finalFirstItem != null && firstView.getWidgetView() == null) {
                    Log.w(TAG, "onDataSetChangedWhenCarouselWithoutChildren: first view lost, rebuild placeholder, widgetId="
                            + finalFirstItem.widgetId + " implUniqueCode=" + finalFirstItem.implUniqueCode + getCardInfo());
                    if (finalFirstItem.type == 1) {
                        finalFirstItem.widgetId = 0;
                    }
                    recreateContainers.set(0, buildWidgetContain(finalFirstItem, null));
                }
                // Containers are added in data order, so carousel index i matches newData index i.
                for (WidgetContainer child : recreateContainers) {
                    carousel.addView(child);
                }
                Log.d(TAG, "onDataSetChangedWhenCarouselWithoutChildren: carousel size = " + carousel.getChildCount() + " widgetContainerList size = " + recreateContainers.size() + getCardInfo());
                // lastData is only updated once the new children are in place, so change detection
                // always compares against what the carousel shows.
                lastData = newData;
                // Preloading waits for the user to be unlocked; otherwise userUnlocked triggers it
                // later.
                if (UserManagerCompat.isUserUnlocked(getContext())) {
                    preLoadAndVisible();
                }
            });
        }
    }

    /**
     * A container counts as reusable only when its widget view is a ViewGroup with nonzero width,
     * height and both scales; any other widget view type returns false.
     */
    private boolean checkSelectViewVaild(WidgetContainer select) {
        if (select == null) {
            return false;
        }
        if (select.getWidgetView() instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) select.getWidgetView();
            return view.getWidth() != 0
                    && view.getHeight() != 0
                    && view.getScaleX() != 0f
                    && view.getScaleY() != 0f;
        }
        return false;
    }

    @Nullable
    private WidgetContainer buildWidgetContain(WidgetItem item, View select) {
        Log.i(TAG, "onDataSetChangedWhenCarouselWithoutChildren buildWidgetContain:" + item.implUniqueCode + getCardInfo());
        WidgetContainer view = new WidgetContainer(getContext(), uiAdapter);
        ServiceDeliveryWidgetHolderView holderView = new ServiceDeliveryWidgetHolderView(getContext());
        if (select != null) {
            holderView.setPlaceHolder(getDrawingCache(select));
        }
        Log.i(TAG, "carousel widget implUniqueCode:" + item.implUniqueCode + getCardInfo());
        view.setWidgetView(holderView, item, new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
        return view;

    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size (4 bytes per pixel, so
     * 400x400 takes 640,000 bytes); a view not yet laid out returns null.
     */
    public static Bitmap getDrawingCache(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);    // 将控件绘制到Bitmap上
            return bitmap;
        } else {
            Log.w(TAG, "getDrawingCache: width or height <= 0");
            return null;
        }
    }

    @Nullable
    public WidgetContainer getWidgetContainerAt(int position) {
        if (position < 0) {
            return null;
        }
        int count = carousel.getChildCount();
        if (count < 1 || position >= count) {
            return null;
        }
        return (WidgetContainer) carousel.getChildAt(position);
    }

    /**
     * Starts loading only when the card at index still shows a placeholder that is not already
     * loading; out-of-range indices and loaded cards are ignored.
     */
    private void ensureWidgetLoaded(int index) {
        OverlayLogger.a(index, "ensureWidgetLoaded index :", TAG);
        if (index < 0 || index >= carousel.getChildCount()) {
            Log.i(TAG, "ensureWidgetLoaded index < 0 || index >= carousel.getChildCount()");
            return;
        }
        final WidgetContainer widgetContainer = (WidgetContainer) carousel.getChildAt(index);
        IServiceDeliveryWidgetView currentWidgetView = widgetContainer.getWidgetView();
        if (currentWidgetView instanceof ServiceDeliveryWidgetHolderView) {
            Log.i(TAG, "ensureWidgetLoaded: widgetView is ServiceDeliveryWidgetHolderView");
            ServiceDeliveryWidgetHolderView holderView = (ServiceDeliveryWidgetHolderView) currentWidgetView;
            if (!holderView.isLoading()) {
                // With the widget factory ready, the runnable runs on the calling thread, which
                // only queues work on the background executor; otherwise it waits on the cool
                // executor.
                boolean inited = widgetController.isAppWidgetFactoryInitialized();
                Log.i(TAG, "ensureWidgetLoaded: holderView startLoading appWidgetFactoryInitialized :" + inited);
                holderView.startLoading();
                // The runnable holds this container weakly, so a queued load does not keep a
                // detached container reachable.
                Runnable runnable = new AddWidgetAndUpdateRunnable(new WeakReference<>(this), widgetContainer, index);
                if (inited) {
                    runnable.run();
                } else {
                    coolExecutor.execute(runnable);
                }
            }
        }
    }

    /**
     * Resets the selection to 0 and loads the first two cards, plus the last one when there are
     * more than two. With 5 cards, indices 0, 1 and 4 load; with 2 cards, 0 and 1; with 1 card
     * only 0.
     */
    private void preLoadAndVisible() {
        if (carousel == null) {
            Log.i(TAG, "preLoadAndVisible: carousel is null");
            return;
        }
        int count = carousel.getChildCount();
        OverlayLogger.a(count, "preLoadAndVisible: carousel childCount = ", TAG);
        selectedPosition = 0;
        if (count > 0) {
            Log.i(TAG, "preLoadAndVisible: selectedPosition = " + selectedPosition + " preload selectedPosition and selectedPosition next");
            ensureWidgetLoaded(selectedPosition);
            ensureWidgetLoaded(selectedPosition + 1);
        } else {
            Log.i(TAG, "preLoadAndVisible: carousel childCount = 0");
        }
        if (count > 2) {
            Log.i(TAG, "preLoadAndVisible: preload last position");
            ensureWidgetLoaded(count - 1);
        }
    }

    private void startIndicatorDisappearIfCan() {
        if (indicatorDisappearAnimation == null) {
            return;
        }
        // Skips the call when no fade runnable was supplied to init.
        ServiceDeliveryLayoutAnimation.executeAnimationRunnable(ServiceDeliveryContainer.this, indicatorDisappearAnimation);
    }

    public boolean shouldCarousel() {
        // The carousel behaviour (swipe claim, indicator) only applies with two or more cards.
        return carousel.getChildCount() > 1;
    }

    /**
     * Stops the card at position and reports how long it was exposed. The child is cast directly
     * to IServiceDeliveryWidgetView and then to WidgetContainer.
     */
    private void notifyWidgetInvisible(int position) {
        if (carousel != null) {
            IServiceDeliveryWidgetView widgetView = (IServiceDeliveryWidgetView) carousel.getChildAt(position);
            if (widgetView != null) {
                widgetView.onInvisible();
                WidgetContainer container = (WidgetContainer) widgetView;
                WidgetItem item = container.getWidgetItem();
                if (item == null) {
                    Log.w(TAG, "widgetItem == null");
                    return;
                }
                // The visible timestamp lives in a view tag. Reading it as 0 when absent means
                // cards shown below the exposure threshold are never reported.
                long entryTimestamp = container.getTag(R.id.delivery_widget_visible_timestamp_tag) != null
                        ? (long) container.getTag(R.id.delivery_widget_visible_timestamp_tag)
                        : 0;
                if (entryTimestamp > 0) {
                    // The tag is zeroed before reporting, so a second invisible call for the same
                    // exposure reports nothing. Example: visible at 10000 ms and invisible at
                    // 13500 ms reports 3500 ms.
                    container.setTag(R.id.delivery_widget_visible_timestamp_tag, 0L);
                    tracker.trackWidgetExposure(item.intentExtra, position, SystemClock.elapsedRealtime() - entryTimestamp);
                }
            }
        }
    }

    /**
     * Tells the card at position it is visible; null for an out-of-range index does nothing.
     */
    private void notifyWidgetVisible(int position) {
        if (carousel != null) {
            IServiceDeliveryWidgetView widgetView = (IServiceDeliveryWidgetView) carousel.getChildAt(position);
            if (widgetView != null) {
                widgetView.onVisible();
                // The exposure clock only starts when more than half of the host is exposed;
                // otherwise notifyWidgetInvisible finds no timestamp.
                if (layoutHost.exposureProportion() > 0.5) {
                    ((View) widgetView).setTag(R.id.delivery_widget_visible_timestamp_tag, SystemClock.elapsedRealtime());
                }
            }
        }
    }

    /**
     * Updates the existing children in place: trailing extras are removed and their widget views
     * kept by unique mark, slots are matched or filled from that cache, and placeholders at the
     * given positions are rendered in the background.
     */
    private void onDataSetChangedWhenCarouselWithChildren(final Set<Integer> positions, final List<WidgetItem> newData) {
        Map<String, Queue<IServiceDeliveryWidgetView>> recycledWidgets = new HashMap<>();

        // 1. 移除数据不存在的子 View
        Log.i(TAG, "onDataSetChangedWhenCarouselWithChildren carousel count :" + carousel.getChildCount() + " size:" + newData.size());
        // Get rid of additional children.
        while (carousel.getChildCount() > newData.size()) {
            final View view = carousel.getChildAt(carousel.getChildCount() - 1);
            if (view instanceof WidgetContainer) {
                WidgetContainer container = (WidgetContainer) view;
                IServiceDeliveryWidgetView widgetView = container.getWidgetView();
                // Only real widget views are cached; placeholders and empty containers are
                // dropped. The queue holds the container, whose view is detached first.
                if (!(widgetView instanceof ServiceDeliveryWidgetHolderView) && widgetView != null) {
                    final String mark = WidgetItemUtils.widgetUniqueMark(container.getWidgetItem());
                    Queue<IServiceDeliveryWidgetView> cacheQueue =
                            recycledWidgets.computeIfAbsent(
                                    mark,
                                    key -> new LinkedList<>());
                    cacheQueue.add(container);
                    container.detachWidgetViewForReuse();
                    // clean appWidget
                    if (widgetView instanceof AppWidgetHostView) {
                        ((AppWidgetHostView) widgetView).updateAppWidget(null);
                    }
                }
                WidgetItem item = container.getWidgetItem();
                if (item != null) {
                    LogHelper.a(new StringBuilder("carousel widget implUniqueCode:").append(item.implUniqueCode).append("-"), item.widgetId, TAG);
                }
            }
            carousel.removeView(view);
        }

        boolean hadSetVisible = false;
        // 2. 更新 Carousel 中的子 View，可复用的缓存 widgetView 直接使用
        for (int i = 0; i < newData.size(); ++i) {
            WidgetItem item = newData.get(i);
            String mark = WidgetItemUtils.widgetUniqueMark(item);
            Log.d(TAG, "i:" + i + " " + item.widgetId + "uniqueMark:" + mark);
            // Slots inside the current child count reuse their container; later slots get a new
            // one, which is added to the carousel further down.
            WidgetContainer widgetContainer = (i < carousel.getChildCount()) ? (WidgetContainer) carousel.getChildAt(i) : new WidgetContainer(getContext(), uiAdapter);
            // 1. 如果当前显示的卡片和要插入的卡片为同一张时，只需要更新数据
            if (null != widgetContainer.getWidgetItem() && mark.equals(WidgetItemUtils.widgetUniqueMark(widgetContainer.getWidgetItem()))) {
                item.widgetId = widgetContainer.getWidgetItem().widgetId;
                widgetContainer.resetData(item,
                        new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
                if (i == 0) {
                    hadSetVisible = true;
                    widgetContainer.onVisible();
                }
            } else {
                // 2. 否则需要看缓存中是否有可以复用的 widgetView，有的话直接使用
                if (i >= carousel.getChildCount()) {
                    carousel.addView(widgetContainer);
                }
                Queue<IServiceDeliveryWidgetView> cacheQueue = recycledWidgets.get(mark);

                // With no cached view for this mark the slot gets a placeholder, which step 3 or
                // ensureWidgetLoaded renders later.
                if (CollectionUtils.isNullOrEmpty(cacheQueue)) {
                    Log.d(TAG, "onDataSetChangedWhenCarouselWithChildren no cache");
                    // No cache widget view to reuse.
                    widgetContainer.setWidgetView(new ServiceDeliveryWidgetHolderView(getContext()), item,
                            new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
                } else {
                    Log.d(TAG, "onDataSetChangedWhenCarouselWithChildren cache");
                    IServiceDeliveryWidgetView dsView = cacheQueue.poll();

                    // The cached container's widgetId moves to the new item and its widget view is
                    // taken over; if that view is gone, a placeholder is used instead.
                    if (dsView instanceof WidgetContainer) {
                        WidgetContainer cacheContainer = (WidgetContainer) dsView;
                        if (cacheContainer.getWidgetItem() != null) {
                            item.widgetId = cacheContainer.getWidgetItem().widgetId;
                        }
                        View cacheWidgetView = cacheContainer.takeWidgetViewForReuse();
                        Log.d(TAG, "onDataSetChangedWhenCarouselWithChildren: cacheContainer widget view = " + (cacheWidgetView == null ? " is null" : cacheWidgetView.getClass().getSimpleName()));
                        if (cacheWidgetView != null) {
                            widgetContainer.setWidgetView(cacheWidgetView, item,
                                    new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
                        } else {
                            widgetContainer.setWidgetView(new ServiceDeliveryWidgetHolderView(getContext()), item,
                                    new IServiceDeliveryWidgetView.Data(layoutHost.widgetId(), item.id, item.intentExtra));
                        }
                    }
                    // For index 0 visibility is posted, so it runs after the new view is attached.
                    if (i == 0) {
                        hadSetVisible = true;
                        post(() -> widgetContainer.onVisible());
                    }
                }
            }
        }
        // The carousel recomputes its selection after the child list changed.
        carousel.resetSelectedChild();

        final boolean hadSetVisibleFinal = hadSetVisible;

        backgroundExecutor.execute(() -> {
            // 3. 会将数据不能被复用的卡片重新创建（inflate）一遍
            Map<WidgetContainer, IServiceDeliveryWidgetView> newRenderTasks = new HashMap<>();
            // Only the requested positions are rendered; positions past the child count are
            // skipped, and only slots still holding a placeholder get a new view.
            for (int position : positions) {
                if (position >= carousel.getChildCount()) {
                    continue;
                }
                WidgetContainer widgetContainer = (WidgetContainer) carousel.getChildAt(position);
                IServiceDeliveryWidgetView oldView = widgetContainer.getWidgetView();
                if (oldView instanceof ServiceDeliveryWidgetHolderView) {
                    WidgetItem item = widgetContainer.getWidgetItem();
                    if (item != null) {
                        AnimationLog.a(new StringBuilder().append("startLoading widgetId:").append(item.widgetId).append(" implUniqueCode:"), item.implUniqueCode, TAG);
                    }
                    ServiceDeliveryWidgetHolderView holderView = (ServiceDeliveryWidgetHolderView) oldView;
                    holderView.startLoading();
                    // createWidgetView may assign or reuse a MAML widgetId before the view is
                    // built.
                    IServiceDeliveryWidgetView newView = (IServiceDeliveryWidgetView) createWidgetView(widgetContainer.getWidgetItem());
                    newRenderTasks.put(widgetContainer, newView);
                }
            }

            // 4. 把 new 出来的插入到目标位置上
            post(() -> {
                // Created views replace the placeholders on the UI thread, keeping each
                // container's item and data.
                for (Map.Entry<WidgetContainer, IServiceDeliveryWidgetView> entry : newRenderTasks.entrySet()) {
                    WidgetContainer container = entry.getKey();
                    container.setWidgetView((View) entry.getValue(), container.getWidgetItem(), container.getWidgetData());
                }
                LogHelper.a(new StringBuilder("hadSetVisibleFinal:").append(hadSetVisibleFinal).append(" select position:"), selectedPosition, TAG);
                // If card 0 was not made visible during the update, the selected card is made
                // visible after the new views are installed.
                if (!hadSetVisibleFinal) {
                    final View targetView = carousel.getChildAt(selectedPosition);
                    if (targetView instanceof WidgetContainer) {
                        post(() -> ((WidgetContainer) targetView).onVisible());
                    }
                }
                newRenderTasks.clear();
            });
        });

        // Runs right after scheduling the background work: cached views that no slot took are
        // taken out of the pending set and destroyed.
        destroyUnusedCachedViews(recycledWidgets);
        recycledWidgets.clear();
    }

    private void destroyUnusedCachedViews(Map<String, Queue<IServiceDeliveryWidgetView>> unusedWidgets) {
        for (Queue<IServiceDeliveryWidgetView> unusedWidgetViews : unusedWidgets.values()) {
            while (!CollectionUtils.isNullOrEmpty(unusedWidgetViews)) {
                IServiceDeliveryWidgetView dsView = unusedWidgetViews.poll();
                if (dsView instanceof WidgetContainer) {
                    WidgetContainer child = (WidgetContainer) dsView;
                    removeFromPendingSet(child.getWidgetView());
                    child.destroyWidgetView();
                }
            }
        }
    }

    /**
     * Resolves a widgetId for MAML items that have none (widgetId <= 0) when the controller asks
     * for reuse, then lets the controller build the view. The item's widgetId is changed in place.
     */
    private View createWidgetView(WidgetItem item) {
        if (item instanceof MamlWidgetItem && item.widgetId <= 0) {
            WidgetController controller = widgetController;
            if (controller.shouldReuseMamlWidgetId((MamlWidgetItem) item)) {
                String productId = ((MamlWidgetItem) item).productId;
                int containerId = layoutHost.widgetId();
                WidgetIdRecordRepository repo = WidgetIdRecordRepository.getInstance(getContext());
                // 优先继承容器记录的 MAML widgetId，否则按容器和产品复用或分配
                int inheritedId = repo.getCityInheritId(containerId);
                if (inheritedId > 0) {
                    item.widgetId = inheritedId;
                    Log.i(TAG, "SDWeatherCity city inherit hit container=" + containerId + " inheritedId=" + inheritedId);
                } else {
                    String uniqueMark = containerId + "_" + productId;
                    int allocId = repo.reuseOrAllocateWidgetId(uniqueMark, 2, () -> controller.allocMamlWidgetId());
                    // A non-positive result leaves the item's widgetId as it was, and the
                    // controller builds the view with that value.
                    if (allocId > 0) {
                        item.widgetId = allocId;
                        Log.i(TAG, "SDWeatherCity reuse branch hit sign=" + uniqueMark + " reusedWidgetId=" + allocId);
                    } else {
                        Log.w(TAG, "SDWeatherCity reuse branch miss sign=" + uniqueMark + " reused=" + allocId);
                    }
                }
            }
        }
        return widgetController.createWidgetView(item);
    }

    public void setDrawSnapShot(boolean drawSnapShot) {
        carousel.setDrawSnapShot(drawSnapShot);
    }

    public boolean isFeedbackEnabledForCurrentCard() {
        return isFeedbackEnabledForCurrentCard;
    }

    /**
     * Loads a real widget view for one placeholder container. The view is built on the background
     * executor and installed on the UI thread only if that placeholder is still current.
     */
    public static class AddWidgetAndUpdateRunnable implements Runnable {
        WidgetContainer widgetContainer;
        private final IServiceDeliveryWidgetView expectedHolder;
        private final int index;
        WeakReference<ServiceDeliveryContainer> outerRef;

        public AddWidgetAndUpdateRunnable(WeakReference<ServiceDeliveryContainer> container, WidgetContainer widgetContainer, int index) {
            outerRef = container;
            this.widgetContainer = widgetContainer;
            this.index = index;
            // Remembers which placeholder was in the container when loading began, so a later load
            // result can tell if the container changed in the meantime.
            expectedHolder = widgetContainer.getWidgetView();
        }

        @Override
        public void run() {
            ServiceDeliveryContainer serviceDeliveryContainer = outerRef.get();
            // Does nothing if the outer container was collected.
            if (serviceDeliveryContainer == null || widgetContainer == null) {
                Log.e(TAG, "service delivery container == null || widgetContainer == null");
                return;
            }
            Executor executor = serviceDeliveryContainer.backgroundExecutor;
            executor.execute(() -> {
                View newView = serviceDeliveryContainer.createWidgetView(widgetContainer.getWidgetItem());

                serviceDeliveryContainer.post(() -> {
                    final IServiceDeliveryWidgetView currentView = widgetContainer.getWidgetView();
                    // The new view is installed only if the container is still in this carousel
                    // and still holds the same placeholder; otherwise it is destroyed at once.
                    if (widgetContainer.getParent() == serviceDeliveryContainer.carousel
                            && currentView == expectedHolder) {
                        Log.i(TAG, "ensureWidgetLoaded: to replace widgetContainer");
                        widgetContainer.setWidgetView(newView, widgetContainer.getWidgetItem(), widgetContainer.getWidgetData());
                        // Views that still wait for content are recorded in the pending set, which
                        // only records for host type 0.
                        if (newView instanceof IPendingWidgetView) {
                            serviceDeliveryContainer.addToPendingSet((IPendingWidgetView) newView);
                        }
                        // If this card is selected, it is told it is visible again so its exposure
                        // clock starts on the real view.
                        if (serviceDeliveryContainer.selectedPosition == index) {
                            Log.i(TAG, "ensureWidgetLoaded post view error ");
                            serviceDeliveryContainer.notifyWidgetVisible(index);
                        }
                    } else {
                        Log.w(TAG, "ensureWidgetLoaded: stale load result, drop created view, index:" + (index));
                        if (newView instanceof IServiceDeliveryWidgetView) {
                            ((IServiceDeliveryWidgetView) newView).onWidgetDestroy();
                        }

                    }
                });
            });
        }
    }

    /**
     * Returns an empty string before init, so log lines built with it work even without a host.
     */
    private String getCardInfo() {
        if (layoutHost != null) {
            return layoutHost.getCardInfo();
        }
        return "";
    }

    /**
     * 重新设置所有卡片的布局参数
     */
    public void updateAllWidgetViewLayout() {
        // Re-applies layout to every container that holds a widget view; empty containers are
        // skipped.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View child = carousel.getChildAt(i);
            if (child instanceof WidgetContainer) {
                WidgetContainer container = (WidgetContainer) child;
                if (container.getWidgetView() != null) {
                    container.updateWidgetViewLayout((View) container.getWidgetView());
                }
            }
        }
    }

    /**
     * Removes items whose id is in the set from lastData, and drops null items too. Only the data
     * list changes, not the carousel.
     */
    private void removeData(Set<String> instanceIds) {
        if (CollectionUtils.isNullOrEmpty(instanceIds)) {
            Log.w(TAG, "removeData: instanceIds is null  or empty");
            return;
        }
        if (CollectionUtils.isNullOrEmpty(lastData)) {
            Log.w(TAG, "removeData: lastData is null  or empty");
            return;
        }
        Log.d(TAG, "removeData: before remove lastData size " + lastData.size() + " need remove size " + instanceIds.size());
        List<WidgetItem> newData = new ArrayList<>();
        // A new list is built, so any list object shared with callers is left untouched.
        for (WidgetItem item : lastData) {
            if (item != null && !instanceIds.contains(item.id)) {
                newData.add(item);
            }
        }
        lastData = newData;
        Log.d(TAG, "removeData: after remove lastData size = " + lastData.size());
    }

    public void removeWidgets(Set<String> instanceIds) {
        // Matching containers are collected first and removed afterwards, so removals do not shift
        // indices during the scan. Every child is cast to WidgetContainer.
        int size = carousel.getChildCount();
        List<WidgetContainer> targetWidgetContainer = new ArrayList<>(size);
        for (int i = 0; i < carousel.getChildCount(); ++i) {
            WidgetContainer widgetContainer = (WidgetContainer) carousel.getChildAt(i);
            if (widgetContainer.getWidgetItem() != null && instanceIds.contains(widgetContainer.getWidgetItem().id)) {
                targetWidgetContainer.add(widgetContainer);
            }
        }
        for (WidgetContainer widgetContainer : targetWidgetContainer) {
            int indexOfChild = carousel.indexOfChild(widgetContainer);
            removeFromPendingSet(widgetContainer.getWidgetView());
            WidgetItem item = widgetContainer.getWidgetItem();
            // Each match is taken out of the pending set, destroyed, removed from the carousel and
            // released through the controller, in that order.
            widgetContainer.destroyWidgetView();
            carousel.removeView(widgetContainer);
            if (item != null) {
                Log.i(TAG, "removeWidgets removeView " + item.implUniqueCode + "-" + item.widgetId + "indexOfChild:" + indexOfChild + "cell x:" + layoutHost.cellX() + "cell y:" + layoutHost.cellY());
            }
            widgetController.removeWidgetView(getContext(), item);
        }
        // lastData is then filtered by the same ids, so the next isDataChange compares against the
        // reduced list.
        removeData(instanceIds);
        // After removal the new first card is told it is visible, posted so the view changes have
        // been applied first.
        post(() -> {
            View child = carousel.getChildAt(0);
            if (child instanceof WidgetContainer) {
                ((WidgetContainer) child).onVisible();
            }
        });
    }

    /** Posted task (CompleteServiceRunnable, type 0): the first card is told it is visible. */
    static void runPostedContainerTask(ServiceDeliveryContainer container) {
        View child = container.carousel.getChildAt(0);
        if (child instanceof WidgetContainer) {
            ((WidgetContainer) child).onVisible();
        }
    }

    public void removeAllWidgets() {
        // -1 as the reuse id means no widgetId is kept.
        removeWidgetExcludeReuse(-1);
        carousel.removeAllViews();
    }

    public WidgetItem getWidgetItemAt(int position) {
        if (position < 0) {
            return null;
        }
        int count = carousel.getChildCount();
        if (count < 1 || position >= count) {
            return null;
        }
        return ((WidgetContainer) carousel.getChildAt(position)).getWidgetItem();
    }

    /**
     * Destroys and releases the widget of every container whose widgetId differs from the given
     * one. Views are not removed from the carousel here; callers do that afterwards.
     */
    private void removeWidgetExcludeReuse(int reUseWidgetId) {
        int childCount = carousel.getChildCount();
        AnimationLog.a(new StringBuilder("resetWidgetIdExcludeReuse count:").append(childCount).append("reUseWidgetId"), getCardInfo(), TAG);
        for (int i = 0; i < childCount; ++i) {
            View child = carousel.getChildAt(i);
            // Non-container children and containers without an item are skipped, so their widgets
            // are not released.
            if (!(child instanceof WidgetContainer)) {
                continue;
            }
            WidgetContainer container = (WidgetContainer) child;
            WidgetItem widgetItem = container.getWidgetItem();
            if (widgetItem == null) {
                Log.w(TAG, "removeAllWidgets widgetItem is null");
                continue;
            }
            Log.i(TAG, "removeAllWidgets widgetItem id:" + widgetItem.widgetId + " -:" + widgetItem.toString());
            if (widgetItem.widgetId != reUseWidgetId) {
                removeFromPendingSet(container.getWidgetView());
                container.destroyWidgetView();
                widgetController.removeWidgetView(getContext(), widgetItem);
            }
        }
    }

    /**
     * Re-applies both sets of layout params after a size change; the indicator only redraws when
     * it has dots.
     */
    public void updateViewSize() {
        if (carousel != null) {
            setCarouselLayoutParams(carousel);
        }
        if (indicatorLayout != null) {
            setIndicatorLayoutParams(indicatorLayout);
            if (indicatorLayout.getChildCount() > 0 && indicator != null) {
                indicator.onConfigurationChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the carousel size and the indicator layout from the adapter, then lets the
        // indicator rebuild itself for the new configuration.
        setCarouselLayoutParams(carousel);
        setIndicatorLayoutParams(indicator.layout());
        indicator.onConfigurationChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Converts dp to pixels rounded to the nearest pixel; e.g. 10 dp at density 2.75 gives
     * (int)(27.5+0.5) = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClickDetected() {
        long current = SystemClock.elapsedRealtime();
        // Throttle: a click less than CLICK_INTERVAL after the last accepted one is blocked. Last
        // at 5000 ms: a click at 5600 is blocked, one at 6200 is accepted. Blocked clicks do not
        // move the timestamp.
        if (mLastClickTimestamp != 0 && mLastClickTimestamp + CLICK_INTERVAL > current) {
            mBlockThisClick = true;
            Log.w(TAG, "onClickDetected too frequently, less than 1s, block");
            return;
        }
        mLastClickTimestamp = current;
        // Only accepted clicks are tracked, against the current selection.
        WidgetItem widgetItem = getWidgetItemAt(selectedPosition);
        if (widgetItem != null) {
            tracker.trackWidgetClick(widgetItem.intentExtra, selectedPosition);
        }
    }

    @Override
    public void onChildRemoved(int i) {
        ensureWidgetLoaded(i - 1);
        ensureWidgetLoaded(i + 1);
    }
}
