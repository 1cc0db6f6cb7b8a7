/*
 * Hosts the service-delivery card as a FrameLayout that switches between a DEFAULT and a DELIVERY
 * layout style and forwards data, size, visibility and unlock events to a child
 * ServiceDeliveryContainer. The static create factory picks a concrete subclass from the host's
 * span and layout support, then calls init. init wires the trackers and a layout controller,
 * pushes the subclass's default data set through onDataSetFetched, and registers an unlock
 * receiver. Each fetched set flows through onDataSetFetchedInternal, which either hands a style
 * change to the subclass or rebuilds the container's widgets. Size changes are cached in uiAdapter
 * and trigger a posted rebuild from lastNewDataSet with the cache turned off.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.ServiceDeliveryAccessibilityDesc;
import com.miui.miuiwidget.servicedelivery.UserPresentReceiver;
import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView;
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController;
import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.miuiwidget.servicedelivery.model.DataFetcher;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.rule.RuleConfig;
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker;
import com.miui.miuiwidget.servicedelivery.utils.CollectionUtils;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUIAdapter;
import com.miui.miuiwidget.track.MiuiWidgetTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Subclasses supply the style switch, the background and the default data set. onMeasure and
 * onCardSizeChanged read uiAdapter with no null check, so a subclass must set it before the first
 * measure or size callback.
 */
public abstract class ServiceDeliveryLayout extends FrameLayout implements UserPresentReceiver.UserPresentCallBack, ViewSizeChangeListener {
    private static final String TAG = "ServiceDeliveryLayout";

    /**
     * The style the last data set was judged against in onDataSetFetchedInternal. It starts null,
     * so the first set's style, DEFAULT or DELIVERY, always differs from it unless a subclass sets
     * it first.
     */
    protected LayoutStyle layoutStyle;
    protected Executor backgroundExecutor;
    protected Executor coolExecutor;

    protected AppGrid appGrid;
    protected ServiceDeliveryContainer deliveryContainer;
    protected ServiceDeliveryUIAdapter uiAdapter;
    protected ServiceDeliveryLayoutController layoutController;
    /**
     * Makes init run once; a second call returns before touching any field.
     */
    private boolean initialized = false;
    protected boolean visible = false;
    /**
     * Paired with visible so that, on host type 1, the container's onVisible runs at most once per
     * visible period. onVisible and onInvisible reset it.
     */
    private boolean visibleDispatchedInCurrentSession = false;
    /**
     * Passed as the old set for size-driven rebuilds, so those rebuilds never compare against real
     * previous data.
     */
    protected DataSet emptyDataSet = new DataSet();
    /**
     * The newest set given to onDataSetFetched, recorded even when its processing is deferred by
     * post, so later size rebuilds use current data.
     */
    protected DataSet lastNewDataSet;

    /**
     * Set once the container's first global layout has run, so the appear animation starts only once.
     */
    private boolean isContainerLayoutCompleted = false;
    private UserPresentReceiver userPresentReceiver;

    protected WidgetController widgetController;
    protected ServiceDeliveryTracker tracker;
    protected ServiceDeliveryLayoutHost layoutHost;
    private ServiceDeliveryAccessibilityDesc serviceDeliveryAccessibilityDesc;

    public enum LayoutStyle {
        DEFAULT,
        DELIVERY
    }

    /**
     * The blur flag decides the background: transparent when blurred, the themed color otherwise.
     * Children are not clipped, so they may draw past the layout's bounds.
     */
    public ServiceDeliveryLayout(Context context, boolean setViewBlur) {
        super(context);
        this.setClipChildren(false);
        this.setViewBlur = setViewBlur;
        this.initBackgroundColor();
        Log.i(TAG, "ServiceDeliveryLayout: setViewBlur " + setViewBlur);
    }

    /**
     * Chooses the subclass by card shape. A spanX of 4 or more gives the medium layout. A smaller
     * span gives the new small layout only when the host reports both compatibility and support;
     * otherwise it gives the old small layout. The layout is fully initialized before it is
     * returned.
     */
    public static ServiceDeliveryLayout create(Context context, ServiceDeliveryLayoutHost layoutHost,
                                               WidgetController widgetController, DataFetcher dataFetcher, MiuiWidgetTracker miuiWidgetTracker,
                                               Executor backgroundExecutor, Executor coolExecutor,
                                               ServiceDeliveryAccessibilityDesc accessibilityDesc, boolean needAsyncInitLayoutController,
                                               boolean setViewBlur) {
        ServiceDeliveryLayout layout;
        if (layoutHost.spanX() >= 4) {
            layout = new MediumServiceDeliveryLayout(context,setViewBlur);
        } else if (layoutHost.isCompatibleNewLayout() && layoutHost.isSupportNewLayout()) {
            layout = new SmallServiceDeliveryNewLayout(context,setViewBlur);
        } else {
            layout = new SmallServiceDeliveryOldLayout(context,setViewBlur);
        }
        layout.init(layoutHost, widgetController, dataFetcher, miuiWidgetTracker, backgroundExecutor,
                coolExecutor, accessibilityDesc, needAsyncInitLayoutController);
        return layout;
    }

    /**
     * Does nothing until a container exists; the animation drives the container's carousel and
     * indicator for this card.
     */
    public void startDeliveryLayoutAppearAnimation() {
        Log.i(TAG, "startDeliveryLayoutAppearAnimation");
        if (deliveryContainer == null) {
            Log.w(TAG, "startDeliveryLayoutAppearAnimation: deliveryContainer == null");
            return;
        }
        ServiceDeliveryLayoutAnimation.startDeliveryLayoutAppearAnimation(layoutHost.getCardInfo(),
                deliveryContainer.getCarousel(), deliveryContainer.getIndicator(), null);
    }

    /**
     * Hook run right after a new total size is stored and before the posted rebuild; the base
     * version does nothing.
     */
    public void updateViewSize() {

    }

    /**
     * Relays size changes only when a container exists.
     */
    @Override
    public void onViewSizeChange() {
        if (deliveryContainer != null) {
            deliveryContainer.onViewSizeChange();
        }
    }

    private void updateLayoutControllerOnInit() {
        this.layoutController.update();
    }

    public LayoutStyle getLayoutStyle() {
        return layoutStyle;
    }

    public ServiceDeliveryUIAdapter getUiAdapter() {
        return uiAdapter;
    }

    /**
     * Rebuilds from the last fetched set with the cache off, so widgets are laid out again for the
     * new card size.
     */
    private void updateWhenCardSizeChanged() {
        updateWhenDataSetChanged(emptyDataSet, lastNewDataSet, false);
    }

    private void handleDataSetFetched(DataSet oldDataSet, DataSet newDataSet) {
        onDataSetFetchedInternal(oldDataSet, newDataSet);
    }

    /**
     * A null set, or one whose widget list is null or empty, gives DEFAULT; any set with at least
     * one widget item gives DELIVERY.
     */
    public LayoutStyle getLayoutStyle(DataSet dataSet) {
        if (dataSet == null) {
            return LayoutStyle.DEFAULT;
        } else if (CollectionUtils.isNullOrEmpty(dataSet.widgetItemList)) {
            return LayoutStyle.DEFAULT;
        } else {
            return LayoutStyle.DELIVERY;
        }
    }

    /**
     * Same rebuild as for a card size change, used after onMeasure sees a new size.
     */
    private void updateWhenMeasureChanged() {
        updateWhenDataSetChanged(emptyDataSet, lastNewDataSet, false);
    }

    /** The posted re-layout (DragObject case 0): rebuilds every widget from the last fetched set. */
    static void runPendingAction(ServiceDeliveryLayout layout) {
        layout.updateWhenMeasureChanged();
    }

    /**
     * Stores the size only when both sides are positive and at least one differs. For example,
     * 400x200 over 380x200 updates it, resizes the existing widgets right away, and posts a full
     * rebuild. A 0x200 call leaves it alone. onViewSizeChange runs in every case.
     */
    public void onCardSizeChanged(int width, int height) {
        Log.d(TAG, "onCardSizeChanged card=" + width + "x" + height + " total=" + uiAdapter.totalWidth + "x" + uiAdapter.totalHeight);
        if (width > 0 && height > 0 && (uiAdapter.totalWidth != width || uiAdapter.totalHeight != height)) {
            uiAdapter.totalWidth = width;
            uiAdapter.totalHeight = height;
            updateViewSize();
            if (deliveryContainer != null) {
                deliveryContainer.updateAllWidgetViewLayout();
            }
            // Posted so the rebuild runs on a later pass of the UI thread, after this call has
            // returned.
            post(this::updateWhenCardSizeChanged);
        }
        onViewSizeChange();
    }

    public abstract void onLayoutStyleChanged(DataSet oldDataSet, DataSet newDataSet,
                                              LayoutStyle oldLayoutStyle, LayoutStyle newLayoutStyle);

    /**
     * Reads layoutHost and tracker, so it must run after init has set them.
     */
    private void onDataSetFetchedInternal(DataSet oldDataSet, DataSet newDataSet) {
        Log.i(TAG, "onDataSetFetchedInternal old time stamp:" + (oldDataSet == null ? " is null " : oldDataSet.timestamp)
                + " new time stamp:" + (newDataSet == null ? "is null" : newDataSet.timestamp)
                + layoutHost.getCardInfo());
        if (oldDataSet == null || oldDataSet.widgetItemList == null
                || newDataSet == null || newDataSet.widgetItemList == null) {
            Log.i(TAG, "old widgetList == null or new widgetList == null");
        } else {
            Log.i(TAG, "oldDataSet widget size:" + oldDataSet.widgetItemList.size()
                    + " newDataSet widget size:" + newDataSet.widgetItemList.size());
        }
        // Only the same instance counts as unchanged. An equal but distinct set takes the full
        // path below.
        if (oldDataSet != null && oldDataSet == newDataSet) {
            Log.i(TAG, "onDataSetFetchedInternal: updateWhenDataSetNotChange " + layoutHost.getCardInfo());
            updateWhenDataSetNotChange(newDataSet);
            return;
        }

        final LayoutStyle oldLayoutStyle = layoutStyle;
        LayoutStyle newLayoutStyle = getLayoutStyle(newDataSet);
        Log.i(TAG, TAG + layoutHost.getCardInfo() + "onDataSetFetchedInternal: newLayoutStyle = " + newLayoutStyle
                + " latestLayoutStyle = " + oldLayoutStyle);
        // A change of style goes to the subclass and the tracker. If the style is the same, the
        // container rebuilds its widgets with the cache on.
        if (oldLayoutStyle != newLayoutStyle) {
            tracker.onLayoutStyleChanged(newLayoutStyle);
            onLayoutStyleChanged(oldDataSet, newDataSet, oldLayoutStyle, newLayoutStyle);
        } else {
            updateWhenDataSetChanged(oldDataSet, newDataSet);
        }
    }

    protected boolean setViewBlur = false;

    public abstract void updateServiceDeliveryBackground();

    /**
     * Listens for ACTION_USER_UNLOCKED. The overload with RECEIVER_EXPORTED exists from API 33
     * (TIRAMISU), so older releases use the plain overload. Any failure is only logged.
     */
    private void registerUserPresentReceiver(Context context) {
        Log.i(TAG, "registerUserPresentReceiver: ");
        try {
            userPresentReceiver = new UserPresentReceiver();
            userPresentReceiver.setUserPresentCallBack(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_UNLOCKED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(userPresentReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(userPresentReceiver, intentFilter);
            }
        } catch (Throwable e) {
            Log.e(TAG, "registerUserPresentReceiver: ", e);
        }
    }

    /**
     * Order matters. The host trackers and this.tracker must exist before onDataSetFetched,
     * because style changes report to tracker. layoutHost is assigned before that call, since the
     * data path logs card info from it. When needAsyncInitLayoutController is true, no controller
     * update is posted here, and the first update comes from onVisible or userUnlocked.
     */
    public void init(ServiceDeliveryLayoutHost delivery, WidgetController widgetController, DataFetcher dataFetcher,
                     MiuiWidgetTracker miuiWidgetTracker, Executor backgroundExecutor, Executor coolExecutor,
                     ServiceDeliveryAccessibilityDesc accessibilityDesc, boolean needAsyncInitLayoutController) {
        if (initialized) return;
        initialized = true;
        // Both trackers are instance fields created when the object is constructed, so they are
        // non-null here.
        delivery.setExposureTracker(exposureTracker);
        delivery.setFeedbackMenuShowTracker(feedbackMenuShowTracker);
        this.tracker = new ServiceDeliveryTracker(this.getContext(),
                delivery, miuiWidgetTracker, LayoutStyle.DEFAULT, backgroundExecutor);
        this.layoutHost = delivery;
        this.backgroundExecutor = backgroundExecutor;
        this.coolExecutor = coolExecutor;
        this.layoutController = new ServiceDeliveryLayoutController(this, dataFetcher,
                backgroundExecutor);
        this.widgetController = widgetController;
        this.serviceDeliveryAccessibilityDesc = accessibilityDesc;
        // Pushes an empty set as old and the subclass's default as new, which sets lastNewDataSet
        // and fixes the starting style.
        this.onDataSetFetched(new DataSet(), defaultDataSet());
        if (!needAsyncInitLayoutController) {
            this.post(this::updateLayoutControllerOnInit);
        }
        registerUserPresentReceiver(this.getContext());
    }
    public void setRuleConfig(RuleConfig config) {
        layoutController.setRuleConfig(config);
    }

    /**
     * Host type 1 uses the once-per-visible-period dispatch. Other hosts notify the container on
     * every unchanged fetch.
     */
    public void updateWhenDataSetNotChange(@NonNull DataSet newDataSet) {
        Log.d(TAG, TAG + ":updateWhenDataSetNotChange: cardInfo = " + layoutHost.getCardInfo());
        if (layoutHost.hostType() == 1) {
            dispatchCurrentWidgetVisibleIfNeeded();
        } else {
            if (deliveryContainer != null) {
                deliveryContainer.onVisible();
            }
        }
    }

    public void updateWhenDataSetChanged(DataSet oldDataSet, DataSet newDataSet) {
        updateWhenDataSetChanged(oldDataSet, newDataSet, true);
    }

    /**
     * Needs a non-null newDataSet whenever a container exists. Without a container, only the
     * subclass's background is refreshed.
     */
    private void updateWhenDataSetChanged(DataSet oldDataSet, DataSet newDataSet, boolean useCache) {
        Log.i(TAG, "updateWhenDataSetChanged: is use cache = " + useCache
                + " deliveryContainer is not null = " + (deliveryContainer != null));
        if (deliveryContainer != null) {
            deliveryContainer.onDataSetChanged(newDataSet.widgetItemList, useCache);
        } else {
            updateServiceDeliveryBackground();
        }

    }

    /**
     * Clears the container's widgets and its pending set; the layout itself stays in place.
     */
    public void onDelete() {
        if (deliveryContainer != null) {
            deliveryContainer.removeAllWidgets();
            deliveryContainer.clearPendingSet();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new touch sequence turns off the host's feedback menu before children see the event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.layoutHost.disableFeedbackMenu();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void downloadSucceed(ArrayList<IServiceDeliveryWidgetView> viewList) {
        if (deliveryContainer != null) {
            deliveryContainer.downloadSucceed(viewList);
        }
    }

    /**
     * Returns an immutable empty list when there is no app grid.
     */
    public List<AppItem> getAppItemList() {
        if (appGrid == null) {
            return Collections.emptyList();
        }
        return appGrid.getAppItems();
    }

    public abstract DataSet defaultDataSet();

    /**
     * layoutController is null before init, so attaching first is allowed.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutController != null) {
            layoutController.onAdd();
        }
    }

    /**
     * The receiver field is cleared after unregistering, so a later detach does not unregister it
     * again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutController != null) {
            layoutController.onRemove();
        }
        if (userPresentReceiver != null) {
            getContext().unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }

    public boolean isFeedBackEnabledForCurrentCard() {
        if (deliveryContainer != null) {
            return deliveryContainer.isFeedbackEnabledForCurrentCard();
        }
        return false;
    }

    /**
     * With no container, returns a new empty mutable set each time.
     */
    public Set<IServiceDeliveryWidgetView> getPendingSet() {
        if (deliveryContainer != null) {
            return deliveryContainer.getPendingSet();
        }
        return new HashSet<>();
    }

    private void dispatchCurrentWidgetVisibleIfNeeded() {
        if (visible && !visibleDispatchedInCurrentSession && deliveryContainer != null) {
            deliveryContainer.onVisible();
            visibleDispatchedInCurrentSession = true;
        }
    }

    /**
     * Example: onVisible, then onVisible again, dispatches once, because the flag stays true.
     * After onInvisible, the next onVisible resets the flag and dispatches again. The controller
     * is updated on every call, so init must have run.
     */
    @CallSuper
    public void onVisible() {
        Log.i(TAG, "onVisible:" + layoutHost.getCardInfo());
        if (!visible) {
            visibleDispatchedInCurrentSession = false;
        }
        visible = true;
        if (layoutHost.hostType() == 1) {
            dispatchCurrentWidgetVisibleIfNeeded();
        }
        layoutController.update();
    }

    @CallSuper
    public void onInvisible() {
        visible = false;
        visibleDispatchedInCurrentSession = false;
        Log.i(TAG, "onInvisible:" + layoutHost.getCardInfo());
        if (deliveryContainer != null) {
            deliveryContainer.onInvisible();
        }
    }

    /**
     * Stores the measured size only when it is non-zero in both sides and differs from the stored
     * one. For example, measuring 0x300 is ignored. The rebuild is posted rather than run inside
     * the measure pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((uiAdapter.totalWidth != getMeasuredWidth() || uiAdapter.totalHeight != getMeasuredHeight())
                && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            uiAdapter.totalWidth = getMeasuredWidth();
            uiAdapter.totalHeight = getMeasuredHeight();
            Log.d(TAG, TAG + ":onMeasure: width or height changed uiAdapter.totalWidth = " + uiAdapter.totalWidth
                    + " uiAdapter.totalHeight = " + uiAdapter.totalHeight);
            updateViewSize();
            post(this::updateWhenMeasureChanged);
        }
    }

    public void setDrawSnapShot(boolean drawSnapShot) {
        if (deliveryContainer != null) {
            deliveryContainer.setDrawSnapShot(drawSnapShot);
        }
    }

    public void initializeDeliveryContainer() {
        initializeDeliveryContainer(null);
    }

    public ServiceDeliveryContainer getDeliveryContainer() {
        return deliveryContainer;
    }

    public ServiceDeliveryLayoutHost getLayoutHost() {
        return layoutHost;
    }

    /**
     * Reapplies the background for the new blur state. Host blur is set only when blur is
     * supported and needBlur allows it.
     */
    public void onBlurSupportChanged(boolean supportBlur) {
        Log.i(TAG, "onBlurSupportChanged: setViewBlur " + supportBlur);
        setViewBlur = supportBlur;
        initBackgroundColor();
        layoutHost.setOrClearBlur(setViewBlur && needBlur());
    }

    /**
     * The blur flag picks between a transparent background and the resource color.
     */
    public void initBackgroundColor() {
        if (setViewBlur) {
            clearBackgroundColor();
        } else {
            setBackgroundColor();
        }
    }

    public void clearBackgroundColor() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setBackgroundColor() {
        setBackgroundColor(getContext().getColor(R.color.delivery_layout_background));
    }

    /**
     * Color resources can differ by configuration, so the opaque background is reloaded. Blurred
     * layouts stay transparent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!setViewBlur) {
            setBackgroundColor();
        }
    }

    /**
     * Subclasses may override this to opt out of host blur.
     */
    public boolean needBlur() {
        return true;
    }

    /**
     * On unlock, the controller refreshes its data and the container is told; the receiver
     * reference is then dropped.
     */
    @Override
    public void userUnlocked() {
        Log.i(TAG, TAG + ":userUnlocked: ");
        layoutController.update();
        if (deliveryContainer != null) {
            deliveryContainer.userUnlocked();
        }
        Log.i(TAG, "onDelete: userPresentReceiver != null = " + (userPresentReceiver != null));
        if (userPresentReceiver != null) {
            userPresentReceiver = null;
        }
    }

    /**
     * Final, so every fetch records lastNewDataSet first. When the view is not attached, View.post
     * holds the processing until it is attached.
     */
    public final void onDataSetFetched(DataSet oldDataSet, DataSet newDataSet) {
        lastNewDataSet = newDataSet;
        Log.w(TAG, "onDataSetFetched: isAttachedToWindow " + isAttachedToWindow());
        if (isAttachedToWindow()) {
            onDataSetFetchedInternal(oldDataSet, newDataSet);
        } else {
            post(() -> handleDataSetFetched(oldDataSet, newDataSet));
        }
    }

    /**
     * Builds a fresh container and makes it the current one. The medium and old small layouts
     * shift it right by the adapter's padding.
     */
    public void initializeDeliveryContainer(@Nullable Runnable indicatorDisappearAnimation) {
        Log.i(TAG, "initializeDeliveryContainer");
        ServiceDeliveryContainer newDeliveryContainer = new ServiceDeliveryContainerFactory().create(getContext(),
                layoutHost, widgetController, tracker, backgroundExecutor, coolExecutor,
                getUiAdapter(), indicatorDisappearAnimation, serviceDeliveryAccessibilityDesc);
        newDeliveryContainer.setClipChildren(false);
        if (this instanceof MediumServiceDeliveryLayout || this instanceof SmallServiceDeliveryOldLayout) {
            FrameLayout.LayoutParams lp = (LayoutParams) newDeliveryContainer.getLayoutParams();
            lp.leftMargin = getUiAdapter().getPadding();
            newDeliveryContainer.setLayoutParams(lp);
        }

        // Start the appear animation once, after the container's first layout pass
        this.isContainerLayoutCompleted = false;
        // The listener runs once per container. It reads deliveryContainer through
        // startDeliveryLayoutAppearAnimation, and that field is assigned below, before any layout
        // pass can fire this listener.
        newDeliveryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(TAG, "onGlobalLayout isContainerLayoutCompleted:" + isContainerLayoutCompleted);
                if (!isContainerLayoutCompleted) {
                    isContainerLayoutCompleted = true;
                    newDeliveryContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startDeliveryLayoutAppearAnimation();
                    // The indicator runnable runs only when the container reports that it will
                    // carousel.
                    if (newDeliveryContainer.shouldCarousel()) {
                        ServiceDeliveryLayoutAnimation.executeAnimationRunnable(newDeliveryContainer, indicatorDisappearAnimation);
                    }
                }
            }
        });
        // Added before being stored in the field, so the earlier container reference stays in
        // place until the new one is in the view tree.
        addView(newDeliveryContainer);
        deliveryContainer = newDeliveryContainer;
    }

    public void removeWidgets(Set<String> pkgSet) {
        if (deliveryContainer != null) {
            deliveryContainer.removeWidgets(pkgSet);
        }
    }

    @NonNull
    protected final ServiceDeliveryLayoutHost.Tracker exposureTracker = new ServiceDeliveryLayoutHost.Tracker() {
        @Override
        public void track(Map<String, Object> extraMap) {
            tracker.trackExposure(extraMap, layoutController.getDataSet().widgetItemList, getAppItemList());
        }
    };

    @NonNull
    protected final ServiceDeliveryLayoutHost.Tracker feedbackMenuShowTracker = new ServiceDeliveryLayoutHost.Tracker() {
        @Override
        public void track(Map<String, Object> extraMap) {
            if (deliveryContainer == null) {
                Log.e(TAG, "track deliveryContainer ==null");
                return;
            }
            int currPos = deliveryContainer.getSelectedPosition();
            WidgetItem widgetItem = deliveryContainer.getWidgetItemAt(currPos);

            if (widgetItem == null) {
                Log.e(TAG, "track widgetItem == null");
                return;
            }

            tracker.trackFeedbackMenuShow(extraMap, widgetItem.intentExtra, currPos);
        }
    };

}
