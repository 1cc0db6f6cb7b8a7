/*
 * Hosts the scrolling card list of the minus-one screen. Nothing is wired until the CTA dialog's
 * callback runs; then the recycler view, springback layout and scroll listeners are set up, and an
 * AsyncTask builds the adapter off the main thread. Back on the main thread, the display and
 * shortcuts header cards and the footer are added before the adapter is bound. Scroll, overscroll
 * and relayout of the list become a background offset handed to AssistHolderController. The
 * controller drives the lifecycle calls, which are forwarded only to the list and cards that
 * already exist, since mRecyclerView stays null until the CTA callback has run.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.cta.CTADialog;
import com.miui.home.launcher.assistant.transition.core.manager.LayoutController;
import com.miui.home.launcher.assistant.transition.core.manager.ScrollStateManager;
import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.home.launcher.assistant.transition.core.widget.ExpandDetectorLayout;
import com.miui.home.launcher.assistant.transition.service.display.DisplayCardView;
import com.miui.home.launcher.assistant.transition.service.display.header.ImageHeaderManager;
import com.miui.home.launcher.assistant.transition.service.note.ExpandNoteBoardCardView;
import com.miui.home.launcher.assistant.transition.service.shortcuts.ExpandShortCutsBottomIndicator;
import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;
import com.miui.home.launcher.assistant.transition.widget.AppBtmSearchView;
import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.home.launcher.assistant.ui.GuidingManager;
import com.miui.home.launcher.assistant.ui.widget.SideSlipDetector;
import com.miui.home.launcher.assistant.util.CardUiUtil;
import com.miui.home.launcher.assistant.util.ResourceHelper;
import com.miui.internal.R;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import app.memory.MemoryManager;
import com.miui.personalassistant.setting.SettingRouter;
import com.miui.personalassistant.util.AssistTaskManager;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.MiuiThemeChangedHelper;
import com.miui.personalassistant.util.NavBarHelper;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import miuix.animation.Folme;
import miuix.springback.view.SpringBackLayout;

/**
 * Acts as its own side-slip listener: the SideSlipDetector built in the constructor reports back
 * through onInterceptSideSlip.
 */
public class AssistHolderContentView extends ExpandDetectorLayout implements SideSlipDetector.OnSideSlipListener{
    private static final String TAG = "AssistHolderView.Content";
    /**
     * At most one init task is kept. A new one cancels the previous one, and detaching cancels it
     * so a stale task cannot bind views.
     */
    private AssistInitTask mInitTask;
    private LayoutInflater mInflater;
    /**
     * Assigned on the AsyncTask's background thread and read on the main thread in refreshView,
     * which runs only after onPostExecute.
     */
    private AssistRecyclerAdapter mAssistAdapter = null;

    private Context mContext;
    private AssistRecyclerView mRecyclerView;
    private SpringBackLayout mSpringBackLayout;
    private SideSlipDetector mSideSlipDetector;
    private DisplayCardView mDisplayCard;
    private ShortCutsCardView mShortCutsCard;
    private LinearLayout mShortCutsCardBottom;
    private ExpandNoteBoardCardView mExpandNoteCard;
    private ViewStub mExpandNoteCardStub;
    private CTADialog mCtaDialog;
    private AppBtmSearchView mBottomSearch;
    private View mFooterView;
    /**
     * Turns true only at the end of refreshView. onAttachedToWindow uses it to rebind the existing
     * adapter instead of rebuilding it.
     */
    private boolean mHasAssistInit = false;
    private LayoutController mLayoutController;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * view. The recycler view gets it through setHandler, and message 1001 carries a scroll amount
     * in arg1 that is passed to scrollList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    mRecyclerView.scrollList(msg.arg1);
                    break;
                }
            }
        }
    };

    public AssistHolderContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        PALog.i(TAG, "onCreate " + context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Registers with the controller before anything else is set up, so the controller can
        // reach this view from the start. mCtaDialog is still null at this point and is only
        // created in onFinishInflate.
        AssistHolderController.getInstance().onContentCreate(this);
        setFitsSystemWindows(true);
        mSideSlipDetector = new SideSlipDetector(context, this);
        mSideSlipDetector.setOnSideSlipListener(this);
        CardUiUtil.clearStickyMarkConfig();
        mHasAssistInit = false;
    }

    /**
     * On a re-attach after the list was built, the adapter is rebound if it finished building,
     * otherwise a fresh build starts. initView then runs only in the minus screen or when
     * preloading, and it returns at once if the list already exists.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.i(TAG, "onAttachedToWindow");
        MiuiThemeChangedHelper.acqurireThemeChanged(mContext);
        if (mRecyclerView != null) {
            if (mHasAssistInit) {
                mRecyclerView.setCardViewDataAdapter(mAssistAdapter);
            } else {
                initAssistantTask();
            }
        }
        if (AssistHolderController.getInstance().isInMinusScreen() || shouldPreload()) {
            initView();
        } else {
            PALog.i(TAG, "onAttatchedToWindow not in minus!");
        }
        // With the gesture line shown, fitsSystemWindows is turned off again after being set true
        // in the constructor.
        if (NavBarHelper.getInstance(mContext).isGestureLineShow()) {
            setFitsSystemWindows(false);
        }
        requestApplyInsets();
        // A new LayoutController is made on each attach and destroyed on detach. Until then,
        // requestLayout passes straight through.
        mLayoutController = new LayoutController(ScrollStateManager.getInst(), this);
    }

    /**
     * Preloading needs all three conditions: decoupled mode, no pending CTA, and at least 300000
     * ms since boot by elapsedRealtime. For example, 120000 ms after boot returns false. This
     * relies on mCtaDialog having been created in onFinishInflate.
     */
    private boolean shouldPreload() {
        boolean firstLaunchOk = AssistantContext.decoupled()
                && !mCtaDialog.needShowCTA(mContext)
                && (SystemClock.elapsedRealtime() >= 300000L);
        return firstLaunchOk;
    }

    public void refreshListView() {
        if (mRecyclerView != null) {
            // Passes the controller's refresh-source flag and then clears it, so only the next
            // refresh after the flag is raised forces a source reload.
            mRecyclerView.updateCardSource(AssistHolderController.getInstance().needRefreshSource());
            AssistHolderController.getInstance().setRefreshSource(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PALog.i(TAG, "onFinishInflate");
        // Creating the dialog here, after inflation, guarantees it exists before
        // onAttachedToWindow calls shouldPreload and initView.
        mCtaDialog = new CTADialog(mContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow");
        if (mInitTask != null) {
            // cancel(true) stops onPostExecute from running, so refreshView will not bind into a
            // detached view. mHasAssistInit stays false, so the next attach starts a new build.
            mInitTask.cancel(true);
            mInitTask = null;
        }

        if (mRecyclerView != null) {
            // The adapter is unbound while detached and rebound in onAttachedToWindow once
            // mHasAssistInit is true.
            mRecyclerView.setCardViewDataAdapter(null);
        }
        if (mLayoutController != null) {
            mLayoutController.destroy(ScrollStateManager.getInst());
            mLayoutController = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PALog.d(TAG, "onWindowFocusChanged..." + !hasFocus);
        // Whether focus was gained or lost, the back-gesture status is sent 500 ms later whenever
        // the view is expanded, the note card is shown in the minus screen, or the float layer is
        // open. The log line prints the negated flag.
        if ((AssistHolderController.getInstance().isInMinusScreen() && (isExpanded() || isExpandNoteCardShowing()))
                || AssistHolderController.getInstance().isInFloatLayer()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AssistHolderController.getInstance().notifyBackGestureStatus(true);
                }
            }, 500);
        }
    }

    @Override
    public void requestLayout() {
        PALog.d(TAG, "requestLayout");
        // When the controller reports the request as handled, super is skipped and no layout pass
        // is scheduled.
        if (mLayoutController != null && mLayoutController.processLayoutRequest()) {
            return;
        }
        super.requestLayout();
    }

    /**
     * Returns false only when the list already exists. Otherwise it returns true right away, even
     * though the real setup waits for the CTA callback; intoMinus relies on that true to stop
     * early.
     */
    private boolean initView() {
        PALog.i(TAG, "initView");
        if (mRecyclerView != null) {
            return false;
        }
        mCtaDialog.startCTA(mContext, this, new CTADialog.GetCTACallback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void afterCTA() {
                // The callback can arrive after another path has already built the list, so wiring
                // twice is avoided here.
                if (mRecyclerView != null) return;

                mRecyclerView = findViewById(R.id.assist_list_view);
                mRecyclerView.setHandler(mHandler);
                // A view cache of zero, prefetch turned off, and no item animator mean off-screen
                // cards go straight back to the pool and changes are applied without default item
                // animations.
                mRecyclerView.setItemViewCacheSize(0);
                mRecyclerView.updateStatusBarVisibility();
                mRecyclerView.setItemAnimator(null);

                LinearLayoutManager layoutManager = new FixedLinearLayoutManager(getContext());
                layoutManager.setItemPrefetchEnabled(false);
                mRecyclerView.setLayoutManager(layoutManager);
                // The background offset is recomputed on list scroll, on list relayout, and on
                // springback overscroll. Each of these moves the header cards or the spring offset
                // that the calculation reads.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        scrollAssistBgViewWithRecyclerScroll();
                    }
                });
                mRecyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        scrollAssistBgViewWithRecyclerScroll();
                    }
                });

                mSpringBackLayout = findViewById(R.id.springback);
                mSpringBackLayout.addOnScrollListener(new SpringBackLayout.OnScrollListener() {
                    @Override
                    public void onScrolled(SpringBackLayout target, int xOffset, int yOffset) {
                        scrollAssistBgViewWithRecyclerScroll();
                    }

                    @Override
                    public void onStateChanged(int state, int orientation, boolean isNormal) {
                    }
                });

                // While the layout is expanded, direction changes are ignored. Otherwise scrolling
                // up passes false to the bottom search animation and records an event, and
                // scrolling down passes true.
                mRecyclerView.setScrollDirectionListener(new AssistRecyclerView.OnScrollStateChangeListener() {

                    @Override
                    public void onScrollDirectionChanged(boolean isScrollUp) {
                        if (isExpanded()) {
                            return;
                        }
                        if (isScrollUp) {
                            if (mBottomSearch != null) {
                                mBottomSearch.startTransYAnim(false);
                            }
                            Analysis.trackSingleEvent(mContext, "card_view_scroll_up");
                        } else if (mBottomSearch != null) {
                            mBottomSearch.startTransYAnim(true);
                        }
                    }

                    @Override
                    public void onScrolledToBottomChanged(boolean isOnBottom) {
                        // On reaching the bottom, true is passed to the bottom search animation
                        // after a 50 ms delay. Leaving the bottom does nothing here.
                        if (isOnBottom && mBottomSearch != null) {
                            mBottomSearch.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBottomSearch.startTransYAnim(true);
                                }
                            }, 50L);
                        }
                    }
                });

                // The note board stub is only located here. It is inflated later on demand in
                // inflateExpandNoteCard.
                mExpandNoteCardStub = findViewById(R.id.expand_note_stub);

                // These steps run only once the list is wired: the adapter build starts, the
                // holder background is shown, and the "after_cta" service call is made.
                initAssistantTask();
                AssistHolderController.getInstance().showAssistHolderBg();
                TransmissionProvider2.invokeService(mContext, "after_cta", null);
            }
        });
        return true;
    }

    /**
     * Returns until both header cards exist, the display card has a height and the springback
     * layout is found. The display card must be laid out, because its height is used once it
     * scrolls away.
     */
    private void scrollAssistBgViewWithRecyclerScroll() {
        if (mDisplayCard == null || mShortCutsCard == null
                || mDisplayCard.getHeight() <= 0 || mSpringBackLayout == null) {
            PALog.w(TAG, "scrollAssistBgViewWithRecyclerScroll: display or shortcuts not prepared");
            return;
        }

        // Background follows the header cards; once both are scrolled away it is moved fully out.
        int transY = Integer.MAX_VALUE;
        if (mDisplayCard.isAttachedToWindow()) {
            // Offset equals how far the display card has scrolled up plus the spring scroll,
            // floored at zero. For top -120 and spring scroll 0 this gives 120; for top 0 and a
            // pull-down spring scroll of -30, it gives max(-30, 0) = 0.
            transY = Math.max(-mDisplayCard.getTop() + mSpringBackLayout.getScrollY(), 0);
        } else if (mShortCutsCard.isAttachedToWindow()) {
            // Once the display card is recycled away, its height stands in for the distance
            // scrolled past it. For height 400 and a shortcuts top of -50 with no spring scroll,
            // this gives 400 + 50 = 450.
            transY = mDisplayCard.getHeight() - mShortCutsCard.getTop() + mSpringBackLayout.getScrollY();
        }

        AssistHolderController.getInstance().scrollAssistBg(transY);
    }

    /**
     * Any earlier build is cancelled before a new task is executed, so only the latest task's
     * onPostExecute can reach refreshView.
     */
    private void initAssistantTask() {
        if (mInitTask != null) {
            mInitTask.cancel(true);
        }
        mInitTask = new AssistInitTask();
        mInitTask.execute();
    }

    /**
     * Runs on the main thread after the adapter build. Header and footer views are added before
     * the adapter is bound, the card updates follow the binding, and the init flag is set last.
     */
    private void refreshView() {
        if (mAssistAdapter == null || mRecyclerView == null) {
            return;
        }
        initDisplayCard(mRecyclerView);
        initShortCutsCard(mRecyclerView);
        initShortCutsExpandBottom();
        initBottomSearch();
        initFooterView();
        mRecyclerView.setCardViewDataAdapter(mAssistAdapter);
        mDisplayCard.updateView(AssistHolderController.getInstance().getStatusBarContentDarkInLauncher());
        ImageHeaderManager.getInstance(getContext()).initialize();
        mShortCutsCard.updateCard(false, false);
        mRecyclerView.updateCardSource(true);
        mHasAssistInit = true;
    }

    private void initDisplayCard(AssistRecyclerView recyclerView) {
        // Inflating against the recycler view with attachToRoot false gives the card the list's
        // layout params while leaving its attachment to the adapter.
        mDisplayCard = (DisplayCardView) mInflater.inflate(R.layout.card_view_display, recyclerView, false);
        mAssistAdapter.addHeaderView(mDisplayCard);
    }

    private void initShortCutsCard(AssistRecyclerView recyclerView) {
        mShortCutsCard = (ShortCutsCardView) mInflater.inflate(R.layout.card_view_shortcuts,
                recyclerView, false);
        mAssistAdapter.addHeaderView(mShortCutsCard);
        mShortCutsCard.bindExpandDetector(this);
    }

    private void initShortCutsExpandBottom() {
        // The bottom indicator container starts hidden. onShrinkIndicatorChange shows it, and
        // playAnimation fades it only while it is visible.
        mShortCutsCardBottom = (LinearLayout) findViewById(R.id.shortcuts_expand_bottom);
        mShortCutsCardBottom.setVisibility(GONE);

        ExpandShortCutsBottomIndicator expandShortCutsBottomIndicator = (ExpandShortCutsBottomIndicator) LayoutInflater.
                from(mContext).inflate(R.layout.card_view_shortcuts_expand_bottom_indicator, null);
        mShortCutsCardBottom.addView(expandShortCutsBottomIndicator);

        expandShortCutsBottomIndicator.bindExpandDetector(this);
    }

    private void initBottomSearch() {
        mBottomSearch = (AppBtmSearchView) this.findViewById(R.id.assist_bottom_search);
        updateBottomSearch();
    }

    /**
     * The touch listener returns false, so clicks still reach the click listener after the Folme
     * touch feedback. The hierarchy listener records a view event each time the footer becomes a
     * list child while in the minus screen.
     */
    private void initFooterView() {
        mFooterView = mInflater.inflate(R.layout.app_footer_view, mRecyclerView,false);
        mAssistAdapter.setFootView(mFooterView);
        ImageView ivSetting = (ImageView) mFooterView.findViewById(R.id.iv_footer_setting);
        ivSetting.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Folme.useAt(ivSetting).touch().onMotionEvent(event);
                return false;
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingRouter.toPASetting(mContext, AssistHolderController
                        .getInstance().isBlurAnimSupport());
                Analysis.trackSingleEvent(getContext(), "click_new_to_old_switch_button");
            }
        });
        mRecyclerView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child == mFooterView && AssistHolderController.getInstance().isInMinusScreen()) {
                    Analysis.trackSingleEvent(getContext(), "view_new_to_old_switch_button");
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public AssistRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public DisplayCardView getDisplayCard() {
        return mDisplayCard;
    }

    public ShortCutsCardView getShortCutsCard() {
        return mShortCutsCard;
    }

    public AppBtmSearchView getBottomSearch() {
        return mBottomSearch;
    }

    public ExpandNoteBoardCardView getExpandNoteCard() {
        return mExpandNoteCard;
    }

    public CTADialog getCtaDialog() {
        return mCtaDialog;
    }

    public boolean isExpandNoteCardShowing() {
        // Returns false until the stub has been inflated.
        return (mExpandNoteCard != null && mExpandNoteCard.isShowing());
    }

    /**
     * Inflates the stub at most once and clears the reference, so later calls return the same
     * card. If inflation throws, the error is logged and the current field is returned, which may
     * be null.
     */
    public ExpandNoteBoardCardView inflateExpandNoteCard() {
        try {
            if (mExpandNoteCardStub != null) {
                mExpandNoteCard = (ExpandNoteBoardCardView) mExpandNoteCardStub.inflate();
                mExpandNoteCardStub = null;
            }
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
        return mExpandNoteCard;
    }

    /**
     * Returns -1 before the adapter is built, which keeps "not ready" apart from a real count of
     * zero.
     */
    public int getCardViewCount() {
        if (mAssistAdapter != null) {
            return mAssistAdapter.getCardViewCount();
        }
        return -1;
    }

    /**
     * With no note card, or one that is neither shown nor animating, the controller plays the
     * closing animation. A shown card is refocused instead. A card that is animating but not shown
     * is left alone.
     */
    public void resetCard() {
        if (mExpandNoteCard == null || (!mExpandNoteCard.isShowing() && !mExpandNoteCard.isAnimRunning())) {
            AssistHolderController.getInstance().playAnimation(false, true, null);
        } else {
            if (mExpandNoteCard != null && mExpandNoteCard.isShowing()) {
                mExpandNoteCard.refocusExpandNoteBoardCard();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch on this view ends an active guide before the event is dispatched normally.
        if (GuidingManager.getInstance().isGuiding()) {
            GuidingManager.getInstance().endGuiding();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Outside the minus screen nothing is intercepted. When the float layer is open, the side-slip
     * check still runs but the expand handling of the base layout is skipped.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.i(TAG, "onInterceptTouchEvent is not in miuns!");
            return false;
        }
        // A detected side slip takes over the gesture and skips the rest of the event flow.
        if (mSideSlipDetector.onInterceptTouchEvent(ev)) {
            setSkipEventFlow(true);
            return true;
        } else if (AssistHolderController.getInstance().isInFloatLayer()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onInterceptSideSlip() {
        return isExpanded() || AssistHolderController.getInstance().isInFloatLayer();
    }

    /**
     * Super first applies the insets as padding. Then left, top and right padding are reset to
     * zero and only the bottom is kept; for example, top 80 and bottom 48 become (0, 0, 0, 48).
     * Returning false leaves the insets unconsumed.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(insets);
        forceFitSystemWindows();
        return false;
    }

    private void forceFitSystemWindows() {
        int bottom = getPaddingBottom();
        PALog.i(TAG, "forceFitSystemWindows pb = " + bottom);
        setPadding(0, 0, 0, bottom);
    }

    /**
     * Does nothing until initBottomSearch has found the view. After that it reapplies the view's
     * own open setting.
     */
    public void updateBottomSearch() {
        if (mBottomSearch == null) {
            return;
        }
        boolean canShowBottomSearch = mBottomSearch.isBottomSearchOpen();
        mBottomSearch.updateStatus(canShowBottomSearch);
    }

    /**
     * doInBackground prepares image, resource and typeface helpers and builds the adapter off the
     * main thread. onPostExecute then calls refreshView on the main thread.
     */
    private class AssistInitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            ImageUtil.init(AssistantContext.getPaContext());
            ResourceHelper.getInstance().clearCaches();
            TypefaceHelper.getInstance().init(mContext);
            mAssistAdapter = new AssistRecyclerAdapter(AssistHolderContentView.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshView();
        }
    }

    /**
     * Each existing part is notified. The shortcuts card is notified only when not going home.
     * With resource clearing while expanded, the layout shrinks from mMaxScrollY in 50 ms, and
     * only then are all pending ThreadDispatcher runnables removed.
     */
    public void onLeaveMinus(boolean isGoingToHome, boolean shortCutsCardClearResource) {
        if (mRecyclerView != null) {
            mRecyclerView.onLeaveMinus(shortCutsCardClearResource);
        }

        if (mExpandNoteCard != null) {
            mExpandNoteCard.onLeaveMinus();
        }

        if (mDisplayCard != null) {
            mDisplayCard.onLeaveMinus(isGoingToHome, shortCutsCardClearResource);
        }

        if (!isGoingToHome && mShortCutsCard != null) {
            mShortCutsCard.onLeaveMinus();
        }

        if (shortCutsCardClearResource && isExpanded()) {
            startShrinkWithDuration(mMaxScrollY, 50L, ShrinkSource.HOME);
        }

        // If the list is not at the bottom and not expanded, the scroll direction is reset and
        // true is passed to the bottom search, so the next visit starts from that state.
        if (mBottomSearch != null && mRecyclerView != null && !mRecyclerView.isOnBottom() && !isExpanded()) {
            mRecyclerView.setScrollDirection(false);
            mBottomSearch.startTransYAnim(true);
        }
        setFocusableInTouchMode(false);
        DisclaimerManager.getInstance().onLeaveMinus();
        if (shortCutsCardClearResource) {
            ThreadDispatcher.removeAllRunnable();
        }
        SystemUiManager.resetFlag();
        MemoryManager.getInstance().onLeaveMinusOne();
    }

    /**
     * Takes focus first. When initView reports that the list is being created, it stops, because
     * every later step dereferences mRecyclerView. Those steps run only when initView returned
     * false, which guarantees the list exists.
     */
    public void intoMinus(boolean isStatusBarContentDark, boolean resumeFromLifecycle) {
        PALog.i(TAG, "intoMinus isStatusBarContentDark " + isStatusBarContentDark + " hasAssistInit = " + mHasAssistInit);
        focus();

        if (initView()) {
            return;
        }

        resetCard();
        SystemUiManager.updateStatusBarVisibility(mRecyclerView.isOnTop());
        MemoryManager.getInstance().onEnterMinusOne();
        mRecyclerView.intoMinus();
        ImageHeaderManager.getInstance(mContext).refreshOperationImageIfNeeded();
        if (mDisplayCard != null) {
            mDisplayCard.intoMinus();
            mDisplayCard.updateView(isStatusBarContentDark);
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.intoMinus();
            mShortCutsCard.updateCard(false, false);
        }
        // The list is refreshed only once the adapter has been built. The card config request
        // below is sent on every entry.
        if (mHasAssistInit) {
            refreshListView();
        }
        updateCardConfig(mContext);
    }

    public void onResume() {
        PALog.i(TAG, "onResume");
        focus();
        resetCard();
        // The list is refreshed only when the controller asks for it, and the request flag is then
        // cleared.
        if (AssistHolderController.getInstance().needRefreshList()) {
            refreshListView();
            AssistHolderController.getInstance().setRefreshList(false);
        }
        if (mRecyclerView != null) {
            mRecyclerView.onResume();
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.onResume();
        }
    }

    /**
     * Forwards the lifecycle resume to the list, display card and shortcuts card, skipping any not
     * yet created.
     */
    public void onResumeFromLifecycle() {
        if (mRecyclerView != null) {
            mRecyclerView.onResumeFromLifecycle();
        }
        if (mDisplayCard != null) {
            mDisplayCard.onResumeFromLifecycle();
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.onResumeFromLifecycle();
        }
    }

    /**
     * Forwards pause to the parts that exist.
     */
    public void onPause() {
        if (mRecyclerView != null) {
            mRecyclerView.onPause();
        }
        if (mDisplayCard != null) {
            mDisplayCard.onPause();
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.onPause();
        }
    }

    /**
     * Forwards destroy to the parts that exist and then removes every task held by
     * AssistTaskManager.
     */
    public void onDestroy() {
        if (mRecyclerView != null) {
            mRecyclerView.onDestroy();
        }
        if (mShortCutsCard != null) {
            mShortCutsCard.onDestroy();
        }
        if (mDisplayCard != null) {
            mDisplayCard.onDestroy();
        }
        AssistTaskManager.getInstance().removeAll();
    }

    /**
     * Returns before the list and bottom container exist. Opening fades from 1 to 0 over 300 ms
     * unless alpha is already 0. Closing fades from 0.1 to 1 over 500 ms unless alpha is already
     * 1. The start is fixed rather than the current alpha, so an open from 0.5 first jumps to 1.
     * When no animation starts, the listener is never called.
     */
    public void playAnimation(final boolean open, final boolean needBgAnim, Animator.AnimatorListener listener) {
        if (mRecyclerView == null || mShortCutsCardBottom == null) {
            return;
        }

        float from = 1f;
        float to = 0f;
        boolean occurAnim = false;
        int duration = 300;
        if (open && mRecyclerView.getAlpha() != 0f) {
            occurAnim = true;
        } else if (!open && mRecyclerView.getAlpha() != 1f) {
            occurAnim = true;
            from = 0.1f;
            to = 1f;
            duration = 500;
        }

        if (!occurAnim) {
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                mRecyclerView.setAlpha(alpha);
                if (mShortCutsCardBottom.getVisibility() == VISIBLE) {
                    mShortCutsCardBottom.setAlpha(alpha);
                }
                // The background alpha follows the list only when needBgAnim is set.
                AssistHolderBgView assistHolderBgView = AssistHolderController.getInstance().getAssistHolderBg();
                if (needBgAnim) {
                    assistHolderBgView.setAlpha(alpha);
                }
            }
        });

        if (listener != null) {
            animator.addListener(listener);
        }

        // A factor of 1.5 makes the fade slow down more sharply near its end than the default
        // factor of 1.
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Lets the base layout take the gesture only when the list exists, the CTA dialog is not
     * showing, and the list is scrolled to its top.
     */
    @Override
    protected boolean isInterceptTouchEvent() {
        if (mRecyclerView == null) {
            PALog.w(TAG, "isInterceptTouchEvent AssistListView is null!");
            return false;
        }

        if (mCtaDialog != null && mCtaDialog.isShowing()) {
            return false;
        }
        PALog.i(TAG, "isInterceptTouchEvent isOnTop = " + mRecyclerView.isOnTop());
        return mRecyclerView.isOnTop();
    }

    @Override
    public void onShrinkIndicatorChange(boolean shouldShow, float alpha) {
        if (mShortCutsCardBottom == null) {
            return;
        }

        // Visibility is changed only when it differs, and alpha is applied only while showing. A
        // hidden container keeps its last alpha.
        if (shouldShow) {
            if (mShortCutsCardBottom.getVisibility() != View.VISIBLE) {
                mShortCutsCardBottom.setVisibility(View.VISIBLE);
            }
            mShortCutsCardBottom.setAlpha(alpha);
        } else {
            if (mShortCutsCardBottom.getVisibility() != View.GONE) {
                mShortCutsCardBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flattens the minus-screen extras into alternating key and value strings. For example,
     * {a="1", b="2"} becomes ["a", "1", "b", "2"] in key-set order. Bundle.getString yields null
     * for a value that is not a String. Without extras, the service is called with no arguments.
     */
    private void updateCardConfig(Context context) {
        PALog.i(TAG, "updateCardConfig");
        Bundle bundle = AssistHolderController.getInstance().getMinusExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null) {
                List<String> extras = new ArrayList<>();
                for (String key : keySet) {
                    extras.add(key);
                    extras.add(bundle.getString(key));
                }
                TransmissionProvider2.invokeService(context, "GET_NEW_CARD_CONFIG", extras.toArray(new String[0]));
                return;
            }
        }
        TransmissionProvider2.invokeService(context, "GET_NEW_CARD_CONFIG");
    }

    /**
     * Asks the transmission service for the latest commute status.
     */
    private void updateCommuteStatus(Context context) {
        PALog.i(TAG, "updateCommuteStatus: ");
        TransmissionProvider2.invokeService(context, "get_new_commute_status");
    }

    public void onNavBarChanged() {}

    /**
     * Being focusable in touch mode lets requestFocus succeed while the user is touching the
     * screen. onLeaveMinus turns it off again.
     */
    public void focus() {
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * The list is told after the base layout has started its expand.
     */
    @Override
    protected void onExpandStart() {
        super.onExpandStart();
        if (mRecyclerView != null) {
            mRecyclerView.onSecondFloorExpandStart();
        }
    }

    /**
     * The list is told after the base layout has finished its shrink.
     */
    @Override
    protected void onShrinkEnd() {
        super.onShrinkEnd();
        if (mRecyclerView != null) {
            mRecyclerView.onSecondFloorShrinkEnd();
        }
    }

    /**
     * Passes the float-layer state to the list once it exists.
     */
    public void onFloatLayerChanged(boolean openFloatLayer) {
        if (mRecyclerView != null) {
            mRecyclerView.onFloatLayerChanged(openFloatLayer);
        }
    }
}
