/*
 * Hosts the assistant home page as a vertical NestedScrollView whose inflated layout holds the
 * widget grid (CellLayout), an optional AICD grid, the RTK card container and the travel card
 * container. The constructor wires the RTK/recommend display controller, the card visibility
 * controller and the touch helper once. Later lifecycle calls (enter, start, resume, pause, stop,
 * leave, destroy) fan out to those controllers, to the PrinoRix controller once it exists, and in
 * some cases to each grid child. Widget add, remove, drag and stack calls mostly go to CellLayout,
 * and AICD items are routed to the AICD grid. Scroll changes drive card exposure bookkeeping and
 * status bar visibility, while touch dispatch and fling end open and close scenario 1384 through
 * ScenarioRecognitionHelper, using the isScrollPending and isWaitingSuspend flags.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import aicd.AicdClientHelper;
import app.task.BackgroundBlurTarget;
import blur.BlurRefreshRunnable;
import card.TravelCardStateCallback;
import app.widget.HomeWidget;
import app.cell.CellConfig;
import app.cell.WidgetCardVisibilityController;
import com.miui.miuiwidget.stack.StackStateManager;
import com.miui.personalassistant.R;
import com.miui.personalassistant.aicd.AicdCellLayout;
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragHostCallbacks;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.cell.drag.DragSession;
import com.miui.personalassistant.homepage.cell.drag.DragSource;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.homepage.rtk.view.RTKWidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.travel.view.TravelCardView;
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer;
import com.miui.personalassistant.homepage.utils.AbsWidgetCardUpgrade;
import com.miui.personalassistant.homepage.utils.ScrollStateListener;
import com.miui.personalassistant.homepage.utils.ViewBlurUtils;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.MiSpeedHelper;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.personalassistant.utils.StatusBarVisibilityManager;
import com.miui.personalassistant.utils.ViewUtil;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;
import app.recommend.RTKAndRecDisplayController;
import app.homeheader.HomeHeaderIntents;
import widget.host.ActivityLifecycle;
import recommend.RecommendCardController;
import com.miui.personalassistant.service.prinorix.card.PrinoRixController;
import app.rtk.delegate.RtkCardDelegate;
import app.track2.ScenarioRecognitionHelper;
import app.stack.StackContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ScrollCellLayout extends NestedScrollView implements ActivityLifecycle,
        DragSource, WidgetContainer, StackContainer,
        AbsWidgetCardUpgrade.WidgetCardUpgradeListener, AssistantOverlayWindow.OverlayOpenListener {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "ScrollCellLayout";
    /**
     * Cached navigation bar height in pixels. While it is zero or below, handleDragAutoScroll
     * reads it from NavBarHelper again on each drag move.
     */
    public int navBarHeight = 0;
    /**
     * The grid that receives most widget operations. It is found once in the inflated layout and
     * never replaced.
     */
    public final CellLayout cellLayout;
    public final LinearLayout cellContainer;
    /**
     * Filled by onDragStart with this view's location in the window. handleDragAutoScroll reads
     * index 1 as the top edge when it computes the bottom auto-scroll boundary.
     */
    public final int[] locationOnScreen;
    /**
     * Shown only on foldable devices when neither grid holds a widget; updateEmptyViewVisibility
     * decides this.
     */
    public final LinearLayout emptyView;

    /**
     * The last wallpaper color mode that was applied. It starts at 0, so updateDateAndTimeColor
     * repaints only when the current mode differs from it.
     */
    public int wallpaperColorMode;
    /**
     * Holds the RTK delegate set in the constructor and the top and bottom recommend controllers,
     * which stay null until initRecommendCardAfterCTA runs.
     */
    public final RTKAndRecDisplayController cardManager;
    /**
     * Also used as a Runnable and as its own message token on its main-looper handler; see
     * onLayout.
     */
    public final WidgetCardVisibilityController visibilityController;
    /** The top-shortcuts card's controller, made with the recommend cards after CTA. */
    public PrinoRixController prinoRixController;
    /**
     * Its scrolling flag decides whether requestDisallowInterceptTouchEvent reaches the
     * superclass. The constructor sets it to true.
     */
    public final ScrollStateListener touchEventHelper;
    public final TravelCardViewContainer travelCardContainer;
    public final ViewGroup contentContainer;
    public AicdCellLayout aicdCellLayout;
    public final ViewGroup rtkCardViewContainer;
    /**
     * True between onEnter and onLeave. hideStatusBar and the card visibility refresh in onLayout
     * both require it.
     */
    public boolean isEntered;
    /**
     * Set by onEnter and onResume and cleared by onPause. hideStatusBar also requires it.
     */
    public boolean isResumed;
    /**
     * Set on ACTION_DOWN and used up by the first onScrollChanged that follows, which starts the
     * scroll scenario.
     */
    public boolean isTouchDown;
    /**
     * Set by fling and cleared when the non-touch nested scroll stops. While it is set, ACTION_UP
     * leaves ending the scenario to stopNestedScroll.
     */
    public boolean isFlinging;
    /**
     * True after the primary pointer lifts while a stack card is swiping. dispatchTouchEvent then
     * swallows events until UP or CANCEL arrives.
     */
    public boolean isDragging;
    /**
     * True while the scenario opened in onScrollChanged has not yet been scheduled to end.
     */
    public boolean isScrollPending;
    /**
     * Set when the scenario end is scheduled with a delay, and cleared by resetTouchState or when
     * no delay remains.
     */
    public boolean isWaitingSuspend;
    /**
     * Uptime deadline set 192 ms after the touch up or the fling end.
     */
    public long touchUpTime;
    /**
     * Id of the pointer at index 0 on ACTION_DOWN. It is -1 before the first touch.
     */
    public int activePointerId = -1;
    /**
     * Guards against running more than one AutoScrollRunnable loop at a time. Clearing it stops
     * the running loop at its next tick.
     */
    public boolean isAutoScrolling;
    /**
     * Keeps the draw listener registered at most once per attach.
     */
    public boolean isDrawListenerAdded;
    public final ScrollDrawListener drawListener = new ScrollDrawListener(this);

    public ScrollCellLayout(Context context) {
        this(context, null);
    }

    public ScrollCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, then looks up children by id. The order of steps
     * matters: updateLayoutWidth needs contentContainer, and the travel container's link view
     * depends on aicdCellLayout, which exists only after the stub is inflated.
     */
    public ScrollCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pa_layout_cell_layout, this);
        emptyView = (LinearLayout) findViewById(R.id.cell_empty);
        // The empty view stays hidden until updateEmptyViewVisibility decides otherwise.
        emptyView.setVisibility(GONE);
        // 处理 cell_container：宽度为 4 格并水平居中，顶部填充占位
        cellContainer = (LinearLayout) findViewById(R.id.cell_container);
        // The container is four grid cells wide and centred horizontally; a cellWidth of 200 px
        // gives 800 px. Its top padding reserves the header space computed by
        // getPlaceHolderPadding.
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                CellConfig.cellWidth * 4, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        cellContainer.setLayoutParams(containerLayoutParams);
        cellContainer.setPadding(0, getPlaceHolderPadding(), 0, getResources()
                .getDimensionPixelSize(R.dimen.pa_home_content_padding_bottom));
        // 处理 cell_layout
        cellLayout = (CellLayout) findViewById(R.id.cell_layout);
        // By default the travel container links its animation to the grid itself.
        ViewGroup animationView = cellLayout;
        // The AICD grid exists only on supported devices where the stub is found. Otherwise
        // aicdCellLayout stays null, and each AICD branch in this class checks for that.
        if (AicdClientHelper.isSupportedDevice()) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.aicd_cell_layout_stub);
            if (viewStub != null) {
                aicdCellLayout = (AicdCellLayout) viewStub.inflate();
            }

        }
        // 处理 content_container
        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        // Sets contentContainer's width from CellConfig.contentWidth before any card is added.
        updateLayoutWidth();

        locationOnScreen = new int[2];
        // 处理 rtk_card_view_container
        rtkCardViewContainer = (ViewGroup) findViewById(R.id.rtk_card_view_container);
        // 处理 RTKAndRecDisplayController
        RTKAndRecDisplayController displayController = new RTKAndRecDisplayController();
        // The display controller gets a back-reference to this view and the context so it can
        // reach the grid and resources.
        displayController.cellLayout = this;
        displayController.context = context;
        RtkCardDelegate rtkCardDelegate = new RtkCardDelegate();
        // These checks run after the delegate object is created but before any of its fields are
        // set, so a null context or a missing RTK container makes construction fail with
        // IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (rtkCardViewContainer == null) {
            throw new IllegalArgumentException("widgetContainer == null");
        }
        rtkCardDelegate.context = context;
        rtkCardDelegate.container = rtkCardViewContainer;
        // The display controller is both the RTK delegate's data source and its owner, so each
        // side can reach the other.
        rtkCardDelegate.cardDataSource = displayController;
        rtkCardDelegate.cardDelegates = new SparseArray<>();
        rtkCardDelegate.cardViews = new ArrayMap<>();
        displayController.rtkCardDelegate = rtkCardDelegate;
        cardManager = displayController;

        // 处理 WidgetCardVisibilityController
        WidgetCardVisibilityController controller = new WidgetCardVisibilityController();
        controller.cellLayout = this;
        controller.visibleCards = new ArrayList<>();
        controller.invisibleCards = new ArrayList<>();
        controller.visibleServiceCards = new ArrayList<>();
        controller.invisibleServiceCards = new ArrayList<>();
        controller.handler = new Handler(Looper.getMainLooper());
        visibilityController = controller;

        // 处理 ScrollStateListener
        touchEventHelper = new ScrollStateListener();
        // Scrolling starts as true so that child disallow-intercept requests reach
        // NestedScrollView from the first touch.
        touchEventHelper.setScrolling(true);

        // 处理出行卡片
        TravelCardViewContainer container = (TravelCardViewContainer) findViewById(R.id.travel_card_view_container);
        // The travel container links its animation to the AICD grid when one was inflated, and to
        // the regular grid otherwise.
        container.setLinkAnimView(aicdCellLayout != null ? aicdCellLayout : animationView);
        travelCardContainer = container;
    }

    /**
     * 计算 cell_container 的顶部占位高度
     *
     * @return 占位高度（像素）
     */
    private int getPlaceHolderPadding() {
        Resources resources = getResources();
        boolean hasSearchBar = PreferenceUtils.store.getBoolean("global_search_enable", true)
                && IntentUtils2.canIntentBeResolved(getContext(), HomeHeaderIntents.GLOBAL_SEARCH_INTENT);
        int headerMarginTop = DeviceUtil2.isLhasa()
                ? resources.getDimensionPixelSize(hasSearchBar ?
                R.dimen.pa_q18_home_search_header_margin_top : R.dimen.pa_q18_home_time_header_margin_top)
                : StatusBarUtil.getStatusBarHeight();
        return resources.getDimensionPixelSize(hasSearchBar ?
                R.dimen.pa_home_search_place_holder_padding : R.dimen.pa_home_time_place_holder_padding) + headerMarginTop;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 只在未添加时才添加监听器，避免重复调用
        if (!isDrawListenerAdded) {
            getViewTreeObserver().addOnDrawListener(drawListener);
            isDrawListenerAdded = true;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Ends any pending scroll scenario before detaching, so a scenario opened by a scroll does
        // not stay open after the view leaves the window.
        resetTouchState();
        // 只在已添加时才移除监听器，避免重复调用
        if (isDrawListenerAdded) {
            isDrawListenerAdded = false;
            getViewTreeObserver().removeOnDrawListener(drawListener);
        }

        // Resets the background blur mode and radius to 0 on detach.
        ViewBlurUtils.setBackgroundBlurMode(0, this);
        ViewBlurUtils.setBackgroundBlurRadius(0, this);
        miuix.core.util.s_2.r(0, 0, this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on every change of the scroll offset. The first change after a touch down requests a
     * 5000 ms performance boost and opens scenario 1384 unless one is already pending. Each change
     * then refreshes recommend and RTK exposure state, closes the travel card popup and syncs the
     * status bar with the scroll position.
     */
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (isTouchDown) {
            AppLog.debug(TAG, "scroll vertical start");
            MiSpeedHelper.boostPerformance(5000);
            MiSpeedHelper.scheduleTurboBoost(this, 5000L);
            // Clearing isTouchDown here makes the boost and the scenario start happen once per
            // gesture rather than on every scroll step.
            isTouchDown = false;
            // isScrollPending stops a second startScenario while the first scenario is still open.
            if (!isScrollPending) {
                isScrollPending = true;
                isWaitingSuspend = false;
                ScenarioRecognitionHelper.startScenario(1384L);
            }
        }
        // 推荐卡片曝光统计
        RecommendCardController recommendController = cardManager.bottomCardDelegate;
        // bottomCardDelegate stays null until initRecommendCardAfterCTA, so recommend exposure is
        // skipped before then.
        if (recommendController != null) {
            recommendController.updateCardVisibility();
            RecommendCardController currentController = cardManager.bottomCardDelegate;
            if (currentController.isRecommendCardAdded2()) {
                RecommendCardView recommendCardView = currentController.recommendCardView;
                // A nonzero exposure start time is kept, so an exposure that resumes does not
                // restart its timing.
                recommendCardView.checkExposure();
            }
        }
        // RTK 卡片曝光统计
        RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
        if (rtkDelegate != null) {
            rtkDelegate.updateVisibility();
            if (rtkDelegate.isRTKCardAttached()) {
                RTKCardContainer rtkCardContainer = rtkDelegate.cardContainer;
                // An RTK card view becomes exposure-pending once it is mostly visible, not yet
                // reported in this cycle and not already pending. Its start time is written only
                // while it is zero, so an exposure that pauses and resumes keeps its first
                // timestamp.
                for (RTKWidgetCardView view : rtkCardContainer.widgetViews.keySet()) {
                    if (!view.getReportedInCycle() && !view.getExposurePending() && view.isMostlyVisible()) {
                        view.setExposurePending(true);
                        if (view.getExposureStartTime() == 0L) {
                            view.setExposureStartTime(System.currentTimeMillis());
                        }
                    }
                }
                // The container-level exposure follows the same rule as the individual card views
                // above.
                if (!rtkCardContainer.exposureReported && !rtkCardContainer.exposurePending && rtkCardContainer.isMostlyVisible()) {
                    rtkCardContainer.exposurePending = true;
                    if (rtkCardContainer.exposureStartTime == 0L) {
                        rtkCardContainer.exposureStartTime = System.currentTimeMillis();
                    }
                }
            }
        }
        TravelCardView travelCardView = travelCardContainer.getTravelCardView();
        if (travelCardView != null) {
            travelCardView.dismissPopupMenu();
        }

        // The status bar is hidden once the view is scrolled away from the top and shown again at
        // offset 0. Each branch fires only when the cached visibility differs, so repeated scroll
        // steps do not send the same request again.
        boolean isShow = StatusBarUtil.statusBarVisible;
        if (this.getScrollY() != 0 && isShow) {
            hideStatusBar();
            return;
        }
        if (this.getScrollY() == 0 && !isShow) {
            showStatusBar();
        }
    }

    @Override
    public final void fling(int velocityY) {
        // Set before the superclass starts the fling, which runs while ACTION_UP is being
        // dispatched, so the check after dispatch sees the fling and leaves ending the scenario to
        // stopNestedScroll.
        isFlinging = true;
        super.fling(velocityY);
    }

    @Override
    public final void onEnter(boolean fromHome) {
        Log.i(TAG, "onEnter Widget count = " + cellLayout.getChildCount());
        // Both flags are set first because hideStatusBar, called further down, requires both.
        isEntered = true;
        isResumed = true;
        EnterCellsRunnable runnable = new EnterCellsRunnable(this, fromHome);
        // When entering from home, the cell enter work is posted to run later on the UI thread;
        // otherwise it runs right away, before the empty view and colors are updated.
        if (fromHome) {
            post(runnable);
        } else {
            runnable.run();
        }
        updateEmptyViewVisibility();
        updateDateAndTimeColor();
        // Matches the status bar to the current scroll position on entry.
        if (getScrollY() != 0) {
            hideStatusBar();
        } else {
            showStatusBar();
        }
        // 处理RTK/Recommend卡片的enter逻辑
        cardManager.onEnter(fromHome);
        // prinoRixController exists only after initRecommendCardAfterCTA, so every lifecycle
        // forward checks it for null.
        if (prinoRixController != null) {
            prinoRixController.onEnter(fromHome);
        }
    }

    /**
     * Hides the status bar only while the page is both entered and resumed, so a scroll after
     * onPause or onLeave leaves it shown. showStatusBar has no such guard.
     */
    public final void hideStatusBar() {
        if (isEntered && isResumed) {
            AppLog.info(TAG, "hideStatusBar");
            StatusBarVisibilityManager.updateStatusBarVisibility(getContext(), false);
        }
    }

    @Override
    public final void onLeave() {
        // Touch state is reset first, so a scenario left open by an interrupted gesture ends
        // before the cards are told to leave.
        resetTouchState();
        cardManager.onLeave();
        visibilityController.onLeave();
        if (prinoRixController != null) {
            prinoRixController.onLeave();
        }
        // Each child of cellLayout is cast to HomeWidget, so the grid must hold only HomeWidget
        // children.
        for (int i = 0; i < cellLayout.getChildCount(); i++) {
            ((HomeWidget) cellLayout.getChildAt(i)).onLeave();
        }
        // The status bar is shown before isEntered is cleared.
        showStatusBar();
        isEntered = false;
    }

    @Override
    public final void onResume() {
        isResumed = true;
        cardManager.onResume();
        visibilityController.onResume();
        if (prinoRixController != null) {
            prinoRixController.onResume();
        }
    }

    @Override
    public final void onPause() {
        cardManager.onPause();
        visibilityController.onPause();
        if (prinoRixController != null) {
            prinoRixController.onPause();
        }
        // isResumed is cleared only after the controllers have paused. The status bar is then
        // shown unconditionally, so it is not left hidden while the page is paused.
        isResumed = false;
        TravelCardView travelCardView = travelCardContainer.getTravelCardView();
        if (travelCardView != null) {
            travelCardView.dismissPopupMenu();
        }

        showStatusBar();
    }

    public final void showStatusBar() {
        AppLog.info(TAG, "showStatusBar");
        StatusBarVisibilityManager.updateStatusBarVisibility(getContext(), true);
    }

    @Override
    public final void onStart() {
        cardManager.onStart();
        visibilityController.onStart();
        // The status bar is synced with the scroll position only while the window has focus;
        // without focus it is left as it is.
        boolean hasFocus = hasWindowFocus();
        if (hasFocus) {
            if (getScrollY() != 0) {
                AppLog.info(TAG, "onStart hideStatusBar");
                hideStatusBar();
            } else {
                AppLog.info(TAG, "onStart showStatusBar");
                showStatusBar();
            }

        }
    }

    @Override
    public final void onStop() {
        cardManager.onStop();
        visibilityController.onStop();

    }

    @Override
    public final void onDestroy() {
        cardManager.onDestroy();
        if (prinoRixController != null) {
            prinoRixController.onDestroy();
        }
        // As in onLeave, each grid child is treated as a HomeWidget.
        for (int i = 0; i < cellLayout.getChildCount(); i++) {
            ((HomeWidget) cellLayout.getChildAt(i)).onDestroy();
        }
        AppLog.info(TAG, "onDestroy showStatusBar");
        showStatusBar();

    }

    @Override
    public final void onClosed() {
        // Only the travel container reacts to the overlay closing; onOpened does nothing.
        travelCardContainer.onClosed();
    }

    @Override
    public final void onOpened() {
    }

    /**
     * Re-applies every size taken from CellConfig after a screen size change: content width, the
     * four-cell container width and padding, each grid widget, the recommend and RTK cards and the
     * blur targets. It then posts a layout request. CellConfig must already hold the new cell
     * size, because every width here is read from it.
     */
    public final void onScreenSizeChanged(int newScreenSize) {
        updateLayoutWidth();
        // 卡片大小改为 4 格
        ViewGroup.LayoutParams layoutParams = cellContainer.getLayoutParams();
        layoutParams.width = CellConfig.cellWidth * 4;
        cellContainer.setLayoutParams(layoutParams);
        // 调整网格上下占位
        cellContainer.setPadding(0, getPlaceHolderPadding(), 0, getResources()
                .getDimensionPixelSize(R.dimen.pa_home_content_padding_bottom));
        for (int i = 0; i < cellLayout.getChildCount(); i++) {
            View view = cellLayout.getChildAt(i);
            if (view instanceof HomeWidget) {
                HomeWidget widgetCard = (HomeWidget) view;
                String sectionName;
                // The card title is added to the trace section name only while tracing is enabled,
                // which avoids building the string otherwise.
                if (Trace.isEnabled()) {
                    ItemInfo itemInfo = widgetCard.getItemInfo();
                    sectionName = "PA#cardScreenSizeChanged:"
                            + (itemInfo != null ? WidgetCardView.traceTitle(itemInfo.title) : "null");
                } else {
                    sectionName = "PA#cardScreenSizeChanged";
                }
                Trace.beginSection(sectionName);
                // The try/finally keeps beginSection and endSection paired even when a card
                // throws.
                try {
                    widgetCard.onScreenSizeChanged(newScreenSize);
                } finally {
                    Trace.endSection();
                }
            }
        }

        if (cardManager != null) {
            RecommendCardController recommendController = cardManager.bottomCardDelegate;
            if (recommendController != null) {
                DebugLog.log("l6.a", "onScreenSizeChanged");
                RecommendCardView recommendCardView = recommendController.recommendCardView;
                if (recommendCardView != null) {
                    recommendCardView.onScreenSizeChanged(newScreenSize);
                }
                LinearLayout recommendCardContainer = recommendController.recommendCardContainer;
                if (recommendCardContainer != null) {
                    ViewGroup.LayoutParams containerParams = recommendCardContainer.getLayoutParams();
                    // The recommend container is reset to four cells wide, matching cellContainer.
                    containerParams.width = CellConfig.cellWidth * 4;
                    recommendController.recommendCardContainer.setLayoutParams(containerParams);
                }
                TextView titleView = recommendController.recommendTitleView;
                if (titleView != null) {
                    ViewUtil.setPaddingsRes(titleView, R.dimen.pa_recommend_card_container_title_padding, -1, -1, -1);
                    ViewUtil.setTextSizeRes(recommendController.recommendTitleView, R.dimen.pa_recommend_card_top_title_size);
                }
            }
            RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
            if (rtkDelegate != null) {
                RTKCardContainer rtkCardContainer = rtkDelegate.cardContainer;
                if (rtkCardContainer != null) {
                    // Card views and the title are updated only when the RTK container has a
                    // context, but its width is reset either way.
                    if (rtkCardContainer.mContext != null) {
                        ArrayMap<RTKWidgetCardView, View> cardViews = rtkCardContainer.widgetViews;
                        if (cardViews != null) {
                            for (RTKWidgetCardView view : cardViews.keySet()) {
                                view.onScreenSizeChanged(newScreenSize);
                            }
                        }
                        TextView titleView = rtkCardContainer.mTitleView;
                        if (titleView != null) {
                            ViewUtil.setPaddingsRes(titleView, R.dimen.pa_recommend_card_container_title_padding, -1, -1, -1);
                            ViewUtil.setTextSizeRes(rtkCardContainer.mTitleView, R.dimen.pa_recommend_card_top_title_size);
                        }
                    }
                    // New FrameLayout params, four cells wide with wrap-content height, replace
                    // whatever params the RTK container had.
                    FrameLayout.LayoutParams rtkLayoutParams = new FrameLayout.LayoutParams(
                            CellConfig.cellWidth * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rtkDelegate.cardContainer.setLayoutParams(rtkLayoutParams);
                    RecommendCardView rtkRecommendCardView = rtkDelegate.recommendCard;
                    if (rtkRecommendCardView != null) {
                        rtkRecommendCardView.onScreenSizeChanged(newScreenSize);
                    }
                }
            }
        }
        // 通知背景模糊的卡片刷新
        LinkedHashSet observers = (LinkedHashSet) WidgetBackgroundBlurManager.INSTANCE.getObservers();
        Log.i("WidgetBackgroundBlurManager", "onScreenSizeChanged observers.size = " + observers.size());
        // Observers are held as weak references. Entries whose target has been collected, or that
        // have no blur view, are skipped. Each remaining view gets a blur refresh posted 100 ms
        // later.
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            BackgroundBlurTarget blurTarget = (BackgroundBlurTarget) ((WeakReference) iterator.next()).get();
            if (blurTarget == null) {
                continue;
            }
            View targetBackgroundBlurView = blurTarget.getTargetBackgroundBlurView();
            if (targetBackgroundBlurView == null) {
                continue;
            }
            targetBackgroundBlurView.postDelayed(new BlurRefreshRunnable(targetBackgroundBlurView, 0), 100L);
        }
        // Lays the cells out again once the refreshed cards have their new sizes.
        post(this::requestLayout);
    }

    @Override
    public void setWidgetContainerDelegate(WidgetContainer widgetContainer) {
        cellLayout.setWidgetContainerDelegate(widgetContainer);
    }

    @Override
    public final View generateWidget(View contentView, ItemInfo info) {
        return cellLayout.generateWidget(contentView, info);
    }

    @Override
    public final void addWidget(@NonNull View widget, @NonNull ItemInfo info) {
        // AICD items go only to the AICD layout and return early. They skip
        // cardManager.onWidgetAdded and auto-locate.
        boolean isAicdItem = AicdClientHelper.isAicdItem(info);
        String implUniqueCode = info.implUniqueCode;
        String appPackageName = info.appPackageName;
        AppLog.info(TAG, "addWidget: implUniqueCode=" + implUniqueCode + ", appPackageName=" + appPackageName
                + ", isAicd=" + isAicdItem + ", mAicdCellLayout=" + aicdCellLayout);
        if (isAicdItem && aicdCellLayout != null) {
            aicdCellLayout.addWidgetView(widget, info);
            aicdCellLayout.updateLayout();
            updateEmptyViewVisibility();
            return;
        }
        ((HomeWidget) widget).setSkipNextAutoLayoutAnimation(info.skipLayoutAnimationWhenAdd);
        cellLayout.addWidget(widget, info);
        // Only non-AICD widgets reach cardManager.onWidgetAdded.
        cardManager.onWidgetAdded(widget, info);
        updateEmptyViewVisibility();
        // For autoLocate items, this view's global visible rect is captured now and passed, along
        // with 0, to a CellRunnable posted on the widget, so that runnable runs later on the UI
        // thread.
        if (!info.autoLocate) {
            return;
        }
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        widget.post(new CellRunnable(this, info, widget, rect, 0));
    }

    /**
     * On non-foldable devices the empty view is always hidden. On foldables it is shown only when
     * both grids together hold no widget, as counted by getAllWidgets.
     */
    public final void updateEmptyViewVisibility() {
        if (emptyView == null) {
            return;
        }
        if (!DeviceUtil2.isFoldable) {
            emptyView.setVisibility(GONE);
            return;
        }
        List<HomeWidget> allWidgets = getAllWidgets();
        emptyView.setVisibility(allWidgets == null || allWidgets.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public final boolean insertWidget(@NonNull View widget, @NonNull ItemInfo info, int index) {
        // Returns true whatever the grid did with the insert.
        cellLayout.insertWidget(widget, info, index);
        return true;
    }

    @Override
    public final void removeWidget(View widget) {
        removeWidget(widget, false);
    }

    @Override
    public final void removeWidget(List<ItemInfo> removedWidgetInfoList) {
        // A list removal goes to the main grid only; AICD items are not routed here.
        cellLayout.removeWidget(removedWidgetInfoList);
        updateEmptyViewVisibility();
    }

    @Override
    public final void removeWidget(View widget, boolean animated) {
        // AICD items are recognized by the ItemInfo stored as the view's tag. A view without an
        // ItemInfo tag, or any view when no AICD grid exists, goes to cellLayout.
        if (aicdCellLayout != null) {
            ItemInfo itemRemoveInfo = widget.getTag() instanceof ItemInfo ? (ItemInfo) widget.getTag() : null;
            if (itemRemoveInfo != null && AicdClientHelper.isAicdItem(itemRemoveInfo)) {
                aicdCellLayout.removeWidgetView(widget);
                aicdCellLayout.updateLayout();
                updateEmptyViewVisibility();
                return;
            }
        }
        cellLayout.removeWidget(widget, animated);
        updateEmptyViewVisibility();
    }

    @Override
    public final void reorder() {
        cellLayout.reorder();

    }

    @Override
    public final boolean replaceWidget(View widget, @NonNull ItemInfo itemInfo, @NonNull ItemInfo otherItem) {
        return cellLayout.replaceWidget(widget, itemInfo, otherItem);
    }

    @Override
    public List<HomeWidget> getAllWidgets() {
        // Returns a new list with the AICD widgets first and the grid widgets after them. A null
        // list from the grid adds nothing, so the result is never null.
        ArrayList<HomeWidget> views = new ArrayList<>();
        if (aicdCellLayout != null) {
            views.addAll(aicdCellLayout.getAllWidgets());
        }
        final List<HomeWidget> widgetCardViews = cellLayout.getAllWidgets();
        if (widgetCardViews != null) {
            views.addAll(widgetCardViews);
        }
        return views;
    }

    public CellLayout getCellLayout() {
        return cellLayout;
    }

    public int getCellLayoutY() {
        // The top of the grid in this view's content coordinates, as placed by the last layout
        // pass.
        return cellLayout.getTop();
    }

    public int getCellLayoutBottom() {
        return cellLayout.getBottom();
    }

    public void setDragDelegate(DragHostCallbacks dragDelegate) {
        // The RTK delegate gets the same drag callbacks, so RTK cards can be dragged through the
        // same host.
        cellLayout.setDragDelegate(dragDelegate);
        RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
        if (rtkDelegate != null) {
            rtkDelegate.dragController = dragDelegate;
        }
    }

    public void setOnWidgetChangeCallback(WidgetContainer.WidgetChangeListener callback) {
        // Both grids report widget changes to the same callback.
        cellLayout.setOnWidgetChangeCallback(callback);
        AicdCellLayout aicdCellLayout = getAicdCellLayout();
        if (aicdCellLayout != null) {
            aicdCellLayout.setOnWidgetChangeCallback(callback);
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        cellLayout.setTouchable(touchable);
    }

    public final void onWidgetDropped(WidgetCardView widget, DragObject dragObject, View cellItem, int position) {
        cellLayout.onWidgetDropped(widget, dragObject, cellItem, position);
    }

    public final void onWidgetDragged(WidgetCardView widget, DragObject dragObject, View cellItem, int position) {
        cellLayout.onWidgetDragged(widget, dragObject, cellItem, position);
    }

    @Override
    public final void onDragEnd(DragSession dragObject) {
        // Clearing the flag ends any running AutoScrollRunnable loop at its next tick.
        isAutoScrolling = false;
    }

    @Override
    public final View findViewByLayoutInfo(int spanX, int spanY, int cellX, int cellY) {
        return this.cellLayout.findViewByLayoutInfo(spanX, spanY, cellX, cellY);
    }

    /**
     * Builds the view's on-screen rect, inset by cellPadding on each side. If the rect lies fully
     * inside this view's visible area, it is returned as is. Otherwise it is shifted vertically so
     * its bottom lands on the visible bottom. For example, a visible bottom of 2000 and a rect
     * from 1800 to 2100 give an offset of 100 and a result of 1700 to 2000. A rect above the
     * visible area gets a negative offset and moves down.
     */
    @Override
    public final Rect findViewRectOnScreen(@NonNull View view) {
        Rect rect = new Rect();
        int margin = CellConfig.cellPadding;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        rect.left = position[0] + margin;
        rect.top = position[1] + margin;
        rect.right = position[0] + view.getWidth() - margin;
        rect.bottom = position[1] + view.getHeight() - margin;
        Rect globalVisibleRect = new Rect();
        this.getGlobalVisibleRect(globalVisibleRect);
        if (globalVisibleRect.contains(rect)) {
            AppLog.debug(TAG, "findViewRectOnScreen contains");
            return rect;
        }
        int offset = rect.bottom - globalVisibleRect.bottom;
        rect.top -= offset;
        rect.bottom = rect.bottom - offset;
        return rect;
    }

    @Override
    public final boolean hasWidgetUpdateTarget(@NonNull ItemInfo itemInfo, @NonNull ItemInfo otherItemInfo) {
        // True when the grid holds a view that could be replaced by the given pair of items.
        return cellLayout.findReplaceTargetView(itemInfo, otherItemInfo) != null;
    }

    @Override
    public final void onDragStart(DragSession dragObject) {
        // Records the window location at drag start; handleDragAutoScroll uses its y value for the
        // bottom edge.
        this.getLocationInWindow(locationOnScreen);
    }

    @Override
    public final void removeStack(StackHostView hostView) {
        cellLayout.removeStack(hostView);
    }

    @Override
    public final void updateStack(StackHostView hostView, ArrayList addList, List removeList) {
        cellLayout.updateStack(hostView, addList, removeList);
    }

    /** Two cards became a stack in {@code cardView} (the stack delegate's last step): it is stored with its cards. */
    @Override
    public final void changeCardToStack(com.miui.personalassistant.core.view.WidgetCardView cardView,
            com.miui.personalassistant.homepage.cell.drag.DragSession dragSession, View draggingView, int index) {
        if (cellLayout.widgetChangeCallback != null) {
            cellLayout.widgetChangeCallback.onStackAdd(cardView.getItemInfo());
        }
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The request is always logged. It is passed to NestedScrollView only while the helper
        // reports scrolling; otherwise it is dropped and this view's intercept behavior stays as
        // it was.
        Log.i(TAG, new StringBuilder("requestDisallowInterceptTouchEvent").append(disallowIntercept).toString());
        if (touchEventHelper.getScrolling()) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Called for each drag event; only ACTION_MOVE can start or continue auto scroll. Any other
     * action returns false and leaves isAutoScrolling as it was. Scrolling down starts when the
     * raw y reaches the bottom boundary and the view can scroll down, unless the bottom recommend
     * card is visible. Scrolling up starts when the raw y is within the status bar height, the
     * view can scroll up and the RTK container is not visible. Returns true while either edge
     * applies.
     */
    public final boolean handleDragAutoScroll(DragObject dragObject) {
        MotionEvent motionEvent = dragObject.motionEvent;
        if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        if (navBarHeight <= 0) {
            NavBarHelper navBarHelper = NavBarHelper.getInstance(getContext());
            navBarHelper.updateNavBarHeight();
            navBarHeight = navBarHelper.mNavBarHeight;
        }
        float rawY = motionEvent.getRawY();
        // The boundary is the view height plus its window y from onDragStart, minus the nav bar
        // height. For example, a height of 2400, a y of 0 and a 120 px nav bar give 2280, so a
        // pointer at 2300 scrolls down.
        float bottomBoundary = getHeight() + locationOnScreen[1] - navBarHeight;
        if (rawY >= bottomBoundary && this.canScrollVertically(1)) {
            RecommendCardController bottomCardDelegate = cardManager.bottomCardDelegate;
            RecommendCardView recommendCardView;
            // Downward scrolling is blocked only when the recommend card exists and is visible. In
            // that case control falls through to the top-edge check.
            if (bottomCardDelegate == null || (recommendCardView = bottomCardDelegate.recommendCardView) == null
                    || !recommendCardView.isVisible()) {
                if (!isAutoScrolling) {
                    isAutoScrolling = true;
                    post(new AutoScrollRunnable(View.FOCUS_DOWN));
                }
                return true;
            }
        }
        if (motionEvent.getRawY() <= StatusBarUtil.getStatusBarHeight()) {
            boolean shouldScrollUp;
            if (this.canScrollVertically(-1)) {
                RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
                if (rtkDelegate != null) {
                    RTKCardContainer rtkCardContainer = rtkDelegate.cardContainer;
                    boolean rtkVisible;
                    // The RTK container counts as visible only when it has a parent and some part
                    // of it is on screen.
                    if (rtkCardContainer != null && rtkCardContainer.getParent() != null) {
                        Rect rect = new Rect();
                        rtkVisible = rtkDelegate.cardContainer.getGlobalVisibleRect(rect);
                    } else {
                        rtkVisible = false;
                    }
                    shouldScrollUp = !rtkVisible;
                } else {
                    shouldScrollUp = true;
                }
            } else {
                shouldScrollUp = false;
            }
            if (shouldScrollUp) {
                if (!isAutoScrolling) {
                    isAutoScrolling = true;
                    post(new AutoScrollRunnable(View.FOCUS_UP));
                }
                return true;
            }
        }
        // Clearing the flag stops the AutoScrollRunnable loop. A call that returns true posts a
        // new loop only when none is running.
        isAutoScrolling = false;
        return false;
    }

    public List<TravelCardStateCallback> getServiceCards() {
        // Only the travel container is reported as a service card.
        return CommonUtils.newArrayList(new TravelCardStateCallback[]{travelCardContainer});
    }

    @Override
    public int getSourceId() {
        return cellLayout.getSourceId();
    }

    @Override
    public int getState() {
        return cellLayout.getState();
    }

    /**
     * Repaints only when the color mode changes: the grid placeholder color, the RTK container
     * colors and the recommend title, which is white for mode 0 and dark for any other mode. The
     * stored mode is updated before the context check, so after an early return a later call with
     * the same mode repaints nothing.
     */
    public final void updateDateAndTimeColor() {
        int currentWallpaperColorMode = WallpaperUtils.getCurrentWallpaperColorMode();
        AppLog.info(TAG, "setDateAndTimeColor() currentWallpaperColorMode=" + currentWallpaperColorMode
                + "&&mWallpaperColorMode=" + this.wallpaperColorMode);
        if (currentWallpaperColorMode != this.wallpaperColorMode) {
            this.wallpaperColorMode = currentWallpaperColorMode;
            if (getContext() == null) {
                AppLog.warning(TAG, "setDateAndTimeColor mContext == null");
                return;
            }
            cellLayout.updatePlaceholderColor(this.wallpaperColorMode);
            int wallpaperColorModeFinal = this.wallpaperColorMode;
            RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
            if (rtkDelegate != null && rtkDelegate.cardContainer != null) {
                rtkDelegate.cardContainer.refreshColor(wallpaperColorModeFinal);
            }
            RecommendCardController delegate = cardManager.bottomCardDelegate;
            if (delegate != null) {
                if (delegate.recommendTitleView != null && delegate.context != null) {
                    if (wallpaperColorModeFinal == 0) {
                        delegate.recommendTitleView.setTextColor(delegate.context.getColor(R.color.pa_card_view_title_color_white));
                    } else {
                        delegate.recommendTitleView.setTextColor(delegate.context.getColor(R.color.pa_card_view_title_color_dark));

                    }
                }
            }
        }
    }

    /**
     * Creates the bottom and top recommend controllers and the PrinoRix controller on
     * cellContainer, each only while it is still null, so repeated calls keep the first instances.
     * The bottom controller reports data changes to cardManager, and the top one is marked
     * standalone.
     */
    public final void initRecommendCardAfterCTA() {
        Context context = getContext();
        DebugLog.log("RTKAndRecDisplayController", "initRecommendCardAfterCTA()");
        if (cardManager.bottomCardDelegate == null) {
            cardManager.bottomCardDelegate = new RecommendCardController(context, cellContainer);
            cardManager.bottomCardDelegate.dataChangedCallback = cardManager;
        }
        if (cardManager.topCardDelegate == null) {
            cardManager.topCardDelegate = new RecommendCardController(context, cellContainer);
            cardManager.topCardDelegate.standalone = true;
        }
        if (prinoRixController == null) {
            prinoRixController = new PrinoRixController(context, cellContainer, this);
        }
    }

    public ScrollStateListener getTouchEventHelper() {
        return touchEventHelper;
    }

    @Override
    public final void startAddAnimation(View widget, ItemInfo itemInfo) {
        cellLayout.startAddAnimation(widget, itemInfo);
    }

    @Override
    public final boolean updateWidget(View widget, @NonNull ItemInfo newInfo, @NonNull ItemInfo oldInfo) {
        return cellLayout.updateWidget(widget, newInfo, oldInfo);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 覆盖层显示时延迟检查卡片可见性，否则等待下次检查
        DebugLog.log("WidgetCardVisibilityController", "onLayout");
        // While the overlay is showing, any earlier pending check with the controller as token is
        // removed first, so several layouts in a row leave a single check 300 ms after the last
        // one. Otherwise the controller is only flagged as changed.
        if (visibilityController.overlayShowing) {
            Handler handler = visibilityController.handler;
            handler.removeCallbacksAndMessages(visibilityController);
            handler.postDelayed(visibilityController, visibilityController, 300L);
        } else {
            Log.i("WidgetCardVisibilityController", "overlay is not showing");
            visibilityController.cardVisibilityChanged = true;
        }
        // RTK and recommend card visibility is refreshed on layout only between onEnter and
        // onLeave.
        if (isEntered) {
            if (cardManager != null) {
                RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
                if (rtkDelegate != null) {
                    rtkDelegate.updateVisibility();
                }
                if (cardManager.topCardDelegate != null) {
                    cardManager.topCardDelegate.updateCardVisibility();
                }
                if (cardManager.bottomCardDelegate != null) {
                    cardManager.bottomCardDelegate.updateCardVisibility();
                }
            }
        }
    }

    /**
     * An IllegalArgumentException from the superclass, which the log message ties to an invalid
     * pointer index, is caught and reported as not handled (false) rather than thrown.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLog.errorWithException(TAG, "onTouchEvent invalid pointerIndex, swallow", e);
            return false;
        }
    }

    /**
     * ACTION_DOWN clears isDragging and records the first pointer id. While isDragging is set, any
     * event other than UP or CANCEL is swallowed by returning true without dispatch; UP or CANCEL
     * is dispatched once and resets touch state. Otherwise an event is dispatched when no stack
     * card is swiping, or when it is POINTER_UP, CANCEL or a single-pointer event; a multi-pointer
     * move during a swipe is swallowed.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouchDown = true;
            establishActivePointerId(event);
            isDragging = false;
        }
        if (isDragging) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isDragging = false;
                boolean consumed = super.dispatchTouchEvent(event);
                resetTouchState();
                return consumed;
            }
        } else {
            StackStateManager.Companion stackStateManager = StackStateManager.Companion;
            if (!stackStateManager.getInstance().isAnySwiping() || action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_CANCEL || event.getPointerCount() <= 1) {
                // 主指针抬起且堆叠卡片正在滑动时，进入拖动状态，吞掉后续事件
                boolean primaryPointerUp = action == MotionEvent.ACTION_POINTER_UP
                        && event.getPointerId(event.getActionIndex()) == activePointerId
                        && stackStateManager.getInstance().isAnySwiping();
                // The event is dispatched before isDragging is set, so the primary POINTER_UP
                // itself still reaches the children.
                boolean consumed = super.dispatchTouchEvent(event);
                if (primaryPointerUp) {
                    isDragging = true;
                }
                // On UP with no fling, the pending scenario is scheduled to end. touchUpTime lies
                // 192 ms ahead, so awaitTime is about 192, and the end is delayed by min(32,
                // awaitTime), which is 32 ms. During a fling, stopNestedScroll does this step
                // instead.
                if (action == MotionEvent.ACTION_UP) {
                    if (!isFlinging && isScrollPending) {
                        isScrollPending = false;
                        isWaitingSuspend = true;
                        touchUpTime = SystemClock.uptimeMillis() + 192L;
                        long awaitTime = touchUpTime - SystemClock.uptimeMillis();
                        if (awaitTime <= 0L) {
                            isWaitingSuspend = false;
                        } else {
                            ScenarioRecognitionHelper.endScenarioDelayed(1384L, Math.min(32L, awaitTime));
                        }
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancel ends the scenario at once instead of after a delay.
                    resetTouchState();
                }
                return consumed;
            }
        }
        return true;
    }

    /**
     * Only the end of a non-touch, fling-driven nested scroll counts here. It clears isFlinging
     * and schedules the scenario end with the same 192 ms deadline and 32 ms delay as ACTION_UP.
     */
    @Override
    public final void stopNestedScroll(int type) {
        super.stopNestedScroll(type);
        if (type == ViewCompat.TYPE_NON_TOUCH && isFlinging) {
            isFlinging = false;
            if (isScrollPending) {
                isScrollPending = false;
                isWaitingSuspend = true;
                touchUpTime = SystemClock.uptimeMillis() + 192L;
                long awaitTime = touchUpTime - SystemClock.uptimeMillis();
                if (awaitTime <= 0L) {
                    isWaitingSuspend = false;
                } else {
                    ScenarioRecognitionHelper.endScenarioDelayed(1384L, Math.min(32L, awaitTime));
                }
            }
        }

    }

    public List<WidgetContainer> getWidgetContainers() {
        // The RTK container is listed first, and only while it is attached to a parent; otherwise
        // only the grid is returned.
        RtkCardDelegate rtkDelegate = cardManager.rtkCardDelegate;
        if (rtkDelegate != null) {
            RTKCardContainer rtkCardContainer = rtkDelegate.cardContainer;
            if (rtkCardContainer != null && rtkCardContainer.getParent() != null) {
                return CommonUtils.newArrayList(new WidgetContainer[]{rtkDelegate.cardContainer, cellLayout});
            }
        }
        return CommonUtils.newArrayList(new WidgetContainer[]{cellLayout});
    }

    /**
     * Replaces contentContainer's params with new FrameLayout params: width
     * CellConfig.contentWidth and height match-parent. Any margins or gravity set before are
     * dropped.
     */
    public final void updateLayoutWidth() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = CellConfig.contentWidth;
        contentContainer.setLayoutParams(layoutParams);
    }

    /**
     * 把不在排序列表中的卡片按位置重叠关系插回列表，若有遗漏或首行存在空格则重新排布
     */
    public final void recoverCells() {
        // Skipped during a drag. Otherwise touch is disabled for the whole check and turned back
        // on along every return path; after a relayout it is turned back on through a post.
        if (cellLayout.inDragState) {
            Log.i("CellLayout", "recover return, in drag state");
            return;
        }
        boolean needRecover = false;
        cellLayout.setTouchable(false);
        ArrayList<View> orderedCells = cellLayout.getOrderedCells();
        if (CommonUtils.isEmptyObject(orderedCells)) {
            cellLayout.setTouchable(true);
            return;
        }
        ArrayList<View> missingCells = new ArrayList<>();
        // A missing cell is a grid child that has an ItemInfo but is not in the ordered list.
        for (int i = 0; i < cellLayout.getChildCount(); i++) {
            View child = cellLayout.getChildAt(i);
            if (CellLayout.getItemInfo(child) != null && !orderedCells.contains(child)) {
                missingCells.add(child);
            }
        }
        if (!CommonUtils.isEmptyObject(missingCells)) {
            for (int i = 0; i < missingCells.size(); i++) {
                View view = missingCells.get(i);
                ItemInfo info = CellLayout.getItemInfo(view);
                if (info != null) {
                    // Each missing cell's inclusive bounds are compared with every ordered cell,
                    // and the cell is inserted right after the last ordered cell it overlaps.
                    // Example: a 2x2 cell at (0,1) spans columns 0-1 and rows 1-2; an ordered 1x1
                    // cell at index 3 at (1,2) overlaps it, so insertIndex is 4. A cell that
                    // overlaps none keeps insertIndex -1 and is not inserted.
                    int left = info.cellX;
                    int top = info.cellY;
                    int right = info.spanX + left - 1;
                    int bottom = info.spanY + top - 1;
                    int insertIndex = -1;
                    for (int j = 0; j < orderedCells.size(); j++) {
                        ItemInfo otherInfo = CellLayout.getItemInfo(orderedCells.get(j));
                        if (otherInfo != null) {
                            int otherX = otherInfo.cellX;
                            if (left < otherInfo.spanX + otherX && right >= otherX) {
                                int otherY = otherInfo.cellY;
                                if (top < otherInfo.spanY + otherY && bottom >= otherY) {
                                    insertIndex = Math.max(insertIndex, j + 1);
                                }
                            }
                        }
                    }
                    if (insertIndex >= 0) {
                        orderedCells.add(insertIndex, view);
                    }
                }
            }
            // needRecover is set whenever any cell was missing, even if none of them could be
            // inserted.
            needRecover = true;
        }
        // lastOrder is a copy of the list taken after insertion and before arranging.
        cellLayout.lastOrder = new ArrayList<>(orderedCells);
        if (!needRecover) {
            // With nothing missing, a relayout still happens if any column in the first row of
            // cellGrid is empty.
            for (int i = 0; i < cellLayout.columnCount; i++) {
                if (cellLayout.cellGrid[0][i] == null) {
                    Log.i("CellLayout", "empty cell found");
                    needRecover = true;
                    break;
                }
            }
        }
        if (!needRecover) {
            cellLayout.setTouchable(true);
            return;
        }
        Log.i("CellLayout", "before recover");
        CellLayout.logCells("before recover", orderedCells);
        cellLayout.arrangeCells(orderedCells);
        Log.i("CellLayout", "after recover");
        CellLayout.logCells("after recover", orderedCells);
        cellLayout.relayoutCells(null, orderedCells);
        // Touch is turned back on in a post, so it stays off until the relayout just requested has
        // been applied.
        cellLayout.post(() -> cellLayout.setTouchable(true));
    }

    /**
     * Clears the fling and scroll flags. It ends scenario 1384 when one was pending or is still
     * registered as active, which also covers an end that ACTION_UP only scheduled with a delay.
     */
    public final void resetTouchState() {
        isFlinging = false;
        boolean mustEnd = isScrollPending || ScenarioRecognitionHelper.activeScenarios.containsKey(Long.valueOf(1384L));
        isScrollPending = false;
        isWaitingSuspend = false;
        if (!mustEnd) {
            return;
        }
        ScenarioRecognitionHelper.endScenario(1384L);
    }

    private void establishActivePointerId(MotionEvent motionEvent) {
        // On ACTION_DOWN the pointer at index 0 is the only pointer down, so its id marks the
        // primary pointer for the POINTER_UP check.
        activePointerId = motionEvent.getPointerId(0);
    }

    @Override
    public final void onReplaceFinish(boolean result, @NonNull String itemInfoTitle) {
        // Forwarded only after initRecommendCardAfterCTA has created the controller.
        if (prinoRixController != null) {
            prinoRixController.onReplaceFinish(result, itemInfoTitle);
        }

    }

    public View getTravelTopView() {
        return travelCardContainer;
    }

    public View getRecView() {
        // Returns null until initRecommendCardAfterCTA has created the bottom controller.
        RecommendCardController delegate = cardManager.bottomCardDelegate;
        if (delegate != null) {
            return delegate.recommendCardContainer;
        }
        return null;
    }

    public AicdCellLayout getAicdCellLayout() {
        return aicdCellLayout;
    }

    /**
     * 拖动到边缘时持续滚动，直到自动滚动被取消
     */
    public final class AutoScrollRunnable implements Runnable {
        /**
         * FOCUS_UP scrolls up; any other value scrolls down.
         */
        public final int direction;

        public AutoScrollRunnable(int direction) {
            this.direction = direction;
        }

        /**
         * Checks the flag first, so a cleared flag ends the loop without a last step. Each tick
         * scrolls 1 px and reposts after 5 ms, which is at most about 200 px per second.
         */
        @Override
        public final void run() {
            if (!isAutoScrolling) {
                return;
            }
            scrollBy(0, direction == View.FOCUS_UP ? -1 : 1);
            postDelayed(this, 5L);
        }
    }
}
