/*
 * Runs a shortcuts card with a row of the user's shortcuts, an optional row of app suggestions,
 * and a full-screen list of all shortcut groups that an ExpandDetectorLayout opens and closes
 * through the OnExpandLayoutListener callbacks. Data loading is split into three kinds of method.
 * Update methods submit runnables built with this view through ThreadDispatcher. The ...Run
 * methods query ShortCutsItem, MRUUtil or the service settings and post Refresh runnables back to
 * the main thread. Refresh methods fill the adapters and header views. Updating flags are shared
 * with the show-tracking runnables so they wait for fresh data, and mExpandState pairs expand and
 * shrink callbacks so page-view events fire only for a matching start and end.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderBgView;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderContentView;
import com.miui.home.launcher.assistant.transition.core.widget.ExpandDetectorLayout;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.RefreshAllShortCutsRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.RefreshAppSuggestRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.RefreshMRURunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.RefreshShortCutsRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackAppSuggestAdRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackAppSuggestClickRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackAppSuggestItemShowRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackAppSuggestShowRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackShortCutsClickRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackShortCutsItemShowRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackShortCutsShowRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.UpdateAllShortCutsRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.UpdateAppSuggestRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.UpdateMRURunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.UpdateShortCutsRunnable;
import com.miui.home.launcher.assistant.transition.widget.AppBtmSearchView;
import com.miui.home.launcher.assistant.transition.widget.ExtendedOnScrollListener2;
import com.miui.home.launcher.assistant.ui.GuidingManager;
import com.miui.home.launcher.assistant.ui.adapter.AppSuggestAdapter;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsAdapter;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsExpandAdapter;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.home.launcher.assistant.ui.widget.RoundedFrameLayout;
import com.miui.home.launcher.assistant.ui.widget.SideSlipDetector;
import com.miui.home.launcher.assistant.util.MRUUtil;
import com.miui.internal.R;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;

public class ShortCutsCardView extends FrameLayout implements ExpandDetectorLayout.OnExpandLayoutListener, ShortCutsReceiver.OnServiceStatusListener {
    /**
     * The what value of the delayed ad-exposure message. hasMessages and removeMessages find the
     * pending message by this value, so nothing else posted to mMainHandler may use it.
     */
    private static final int MSG_TRACK_APP_SUGGEST_AD_SHOW = 1;
    public static final String TAG = "ShortCutsCardView";
    private List<QuickStartFunctionGroup> mAllData;
    private AccelerateInterpolator mAppSuggestInterpolator;
    private List<SuggestResponse.AppBean> mAppSuggest;
    private AppSuggestAdapter mAppSuggestAdapter;
    private LinearLayout mAppSuggestContainer;
    private ListLayout mAppSuggestList;
    private ImageView mBlurBgView;
    private Context mContext;
    private List<ShortCutsItem.DroppedRecord> mDroppedAppSuggest;
    private long mEnterTime;
    private ShortCutsExpandAdapter mExpandAdapter;
    private FrameLayout mExpandContainer;
    private ExpandDetectorLayout mExpandDetector;
    private ImageView mExpandIndicator;
    private RoundedFrameLayout mExpandLayout;
    private ListView mExpandList;
    private ExtendedOnScrollListener2 mExpandOnScrollListener;
    /**
     * The last expand or shrink callback seen, or null before the first one. onExpandEnd and
     * onShrinkEnd read it before overwriting it to decide which page-view event to send.
     */
    private State mExpandState;
    private View mExpandStatusBarHolderView;
    private boolean mHasPreLoadAllShortCuts;
    private HeaderCardStatusObserver mHeaderCardStatusObserver;
    /**
     * Corner radius of the collapsed card in pixels. onLayoutExpand scales it by (1 - ratio), so
     * the expanded layout has square corners at ratio 1.
     */
    private int mInitRadius;
    private boolean mIsAllShortCutsUpdating;
    private boolean mIsAppSuggestOpen;
    private boolean mIsAppSuggestUpdating;
    /**
     * Chosen by isKeepLineAnim at the start of each expand or shrink. When true, the shortcut row
     * slides toward the selected-shortcuts list in the expanded header. When false, the collapsed
     * layout just fades out.
     */
    private boolean mIsKeepLineAnim;
    private boolean mIsMRUOpen;
    private boolean mIsShortCutsUpdating;
    /**
     * Wall-clock millis of the last MRU reload started from updateCard. It starts at 0, so the
     * first non-settings update always reloads.
     */
    private long mLastUpdateMruTime;
    /**
     * Upper bound for mShrinkDownDy, taken as the expand container height minus the collapsed
     * layout height in onExpandStart. A larger offset would move the row past the container, so
     * isKeepLineAnim rejects it.
     */
    private int mMaxShrinkDownDy;
    /**
     * Status bar content darkness saved in onExpandEnd before the expanded page recolors the bar.
     * onShrinkStart restores it while still in isInMinusScreen.
     */
    private boolean mOriginalStatusBarContentDark;
    private ExpandShortCutsMRUView mQuickAppContainer;
    private int mScreenHeight;
    private int mScreenWidth;
    private ExpandShortCutsSelectedView mSelectedContainer;
    private ShortCutsReceiver mShortCutsReceiver;
    private ShortCutsAdapter mShortCutsAdapter;
    private ListLayout mShortCutsList;
    private SideSlipDetector mSideSlipDetector;
    /**
     * Vertical distance from the collapsed shortcut row to the selected-shortcuts list in the
     * expanded header. It is recomputed at each expand and shrink start, because the header can
     * have moved.
     */
    private int mShrinkDownDy;
    private LinearLayout mShrinkLayout;
    /**
     * This card's top within its parent, captured in onExpandStart. onLayoutExpand uses it as the
     * vertical offset when the keep-line animation is off.
     */
    private int mShrinkLayoutTop;
    private List<FunctionLaunch> mUserData;
    /**
     * Main-looper handler that only carries the delayed ad-exposure message, so its pending state
     * shows whether an exposure is queued.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while an ad exposure may still be scheduled. mTrackAppSuggestAdShowRun clears it after
     * sending, and resetAppSuggestAdShow sets it again, so at most one exposure is sent per
     * visible period.
     */
    private boolean mTrackAppSuggestAdShow = true;
    /**
     * Registered with the PackageInstallReceiver singleton in the constructor and removed in
     * onDestroy. On an app change it refreshes the shortcut icons only while isInMinusScreen is
     * true and at least one target view exists.
     */
    private PackageInstallReceiver.OnPackageChangeListener mOnPackageChageListener = new PackageInstallReceiver.OnPackageChangeListener() {
        @Override
        public void onAppChanged(String action, String pkgName, boolean replacing) {
            boolean isInMinusScreen = AssistHolderController.getInstance().isInMinusScreen();
            PALog.i("ShortCutsCardView", "onAppChanged " + pkgName + " " + isInMinusScreen);
            if (isInMinusScreen && (ShortCutsCardView.this.mShortCutsAdapter != null || ShortCutsCardView.this.mSelectedContainer != null)) {
                // Posting runs the adapter notifications on this view's UI thread, whatever thread
                // delivered the package change. The nulls are checked again inside because the
                // fields are read when the runnable runs.
                ShortCutsCardView.this.post(new Runnable() {

                    @Override
                    public void run() {
                        if (ShortCutsCardView.this.mShortCutsAdapter != null) {
                            ShortCutsCardView.this.mShortCutsAdapter.notifyDataSetChanged();
                        }
                        if (ShortCutsCardView.this.mSelectedContainer != null) {
                            ShortCutsCardView.this.mSelectedContainer.notifyDataChanged();
                        }
                    }
                });
            }
        }
    };
    /**
     * Sends the shortcut card and item show events with mUserData, and waits until the shortcuts
     * refresh has landed so the events describe the current list.
     */
    private final Runnable mTrackShortCuts = new Runnable() {

        @Override
        public void run() {
            PALog.d(ShortCutsCardView.TAG, "trackShortCutsShow after updating content, isShortCutsUpdating = " + ShortCutsCardView.this.mIsShortCutsUpdating);
            // updateCard sets mIsShortCutsUpdating and refreshShortCutsRun clears it. Until then
            // the runnable reposts itself every 200 ms instead of tracking stale data.
            if (ShortCutsCardView.this.mIsShortCutsUpdating) {
                ShortCutsCardView.this.postDelayed(this, 200);
                return;
            }
            ThreadDispatcher.submitRunnable(new TrackShortCutsShowRunnable(ShortCutsCardView.this.mContext, "card_view_key_shortcut_new", ShortCutsCardView.this.mUserData));
            ThreadDispatcher.submitRunnable(new TrackShortCutsItemShowRunnable(ShortCutsCardView.this.mContext, "card_item_view_shortcut", ShortCutsCardView.this.mUserData));
        }
    };
    /**
     * Same waiting scheme as mTrackShortCuts for the suggestion row. mIsAppSuggestUpdating is
     * cleared in refreshAppSuggestRun, and that also happens for an empty or disabled list, so
     * this poll ends in those cases too.
     */
    private final Runnable mTrackAppSuggest = new Runnable() {

        @Override
        public void run() {
            PALog.d(ShortCutsCardView.TAG, "trackAppSuggestShow after updating content, isAppSuggestUpdating = " + ShortCutsCardView.this.mIsAppSuggestUpdating);
            if (ShortCutsCardView.this.mIsAppSuggestUpdating) {
                ShortCutsCardView.this.postDelayed(this, 200);
                return;
            }
            ThreadDispatcher.submitRunnable(new TrackAppSuggestShowRunnable(ShortCutsCardView.this.mContext, ShortCutsCardView.this.mAppSuggest, ShortCutsCardView.this.mDroppedAppSuggest));
            ThreadDispatcher.submitRunnable(new TrackAppSuggestItemShowRunnable(ShortCutsCardView.this.mContext, ShortCutsCardView.this.mAppSuggest));
        }
    };
    /**
     * Click tracking runs in the background with the tapped position, the item and the full list,
     * so tapping does not block the UI thread.
     */
    private final ShortCutsAdapter.OnItemClickListener mShortCutsClickListener = new ShortCutsAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int groupPos, int childPos, FunctionLaunch selectedItem, List<FunctionLaunch> allItems) {
            PALog.d(ShortCutsCardView.TAG, "onItemClick shortcuts " + childPos);
            ThreadDispatcher.runInBackground(new TrackShortCutsClickRunnable(ShortCutsCardView.this.mContext, "card_item_click_key_shortcut_new", childPos, selectedItem, allItems));
        }
    };
    /**
     * Same as the shortcut click listener, plus the isAd flag from the adapter, so ad and organic
     * suggestion clicks are reported apart.
     */
    private final AppSuggestAdapter.OnItemClickListener mAppSuggestClickListener = new AppSuggestAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, boolean isAd, SuggestResponse.AppBean selectedItem, List<SuggestResponse.AppBean> allItems) {
            PALog.d(ShortCutsCardView.TAG, "onItemClick appSuggest " + position);
            ThreadDispatcher.runInBackground(new TrackAppSuggestClickRunnable(ShortCutsCardView.this.mContext, position, allItems, selectedItem, isAd));
        }
    };
    /**
     * Runs from the delayed handler message one second after trackAppSuggestAdShowDelay.
     */
    private final Runnable mTrackAppSuggestAdShowRun = new Runnable() {

        @Override
        public void run() {
            PALog.i(ShortCutsCardView.TAG, "trackAppSuggestAdShow exposure");
            ThreadDispatcher.runInBackground(new TrackAppSuggestAdRunnable(ShortCutsCardView.this.mContext, ShortCutsCardView.this.mAppSuggest));
            // Clearing the flag stops trackAppSuggestAdShow from scheduling again until
            // resetAppSuggestAdShow rearms it, for example after a pause or leaving the screen.
            ShortCutsCardView.this.mTrackAppSuggestAdShow = false;
        }
    };
    private int mCardPaddingLeft;

    /**
     * Order of the ExpandDetectorLayout callbacks. EXPAND_START followed directly by a shrink
     * callback means the expansion was abandoned before it finished.
     */
    private enum State {
        EXPAND_START,
        EXPAND_END,
        SHRINK_START,
        SHRINK_END
    }

    /**
     * Tracks, as bit flags, which header cards of the expanded list are shown. It switches the
     * status-bar holder background and the quick-app title margin based on those flags.
     */
    public class HeaderCardStatusObserver {
        public static final int MASK_CARD_MIOT_DEVICE = 2;
        public static final int MASK_CARD_QUICK_APP = 1;
        /**
         * Bit set of visible header cards: MASK_CARD_QUICK_APP is 1 and MASK_CARD_MIOT_DEVICE is
         * 2, so 3 means both are shown.
         */
        private int mCardStatusFlag;

        /**
         * Clears the bit for type, sets it again if enable is true, then updates the header views.
         * Example from flag 0: (1, true) makes the flag 1 and paints the holder background. (2,
         * true) makes it 3 with no background change. (1, false) gives 2, and (2, false) gives 0,
         * which turns the holder transparent.
         */
        public void onHeaderCardStatusChanged(int type, boolean enable) {
            int hasVisibleCard = 1;
            PALog.d(ShortCutsCardView.TAG, "onHeaderCardStatusChanged " + type + " " + enable);
            int hadVisibleCard = this.mCardStatusFlag > 0 ? 1 : 0;
            // type ^ -1 equals ~type, so this clears exactly the bits of type before the enable
            // check decides whether to set them.
            this.mCardStatusFlag &= type ^ -1;
            if (enable) {
                this.mCardStatusFlag = type | this.mCardStatusFlag;
            }
            // The holder background only changes when the state moves from no visible card to some
            // visible card, or the reverse. Repeated changes within one state leave it alone.
            if (ShortCutsCardView.this.mExpandStatusBarHolderView != null) {
                if (this.mCardStatusFlag <= 0) {
                    hasVisibleCard = 0;
                }
                if (hadVisibleCard != 0 && hasVisibleCard == 0) {
                    ShortCutsCardView.this.mExpandStatusBarHolderView.setBackgroundResource(android.R.color.transparent);
                } else if (hadVisibleCard == 0 && hasVisibleCard != 0) {
                    ShortCutsCardView.this.mExpandStatusBarHolderView.setBackgroundResource(R.color.app_shortcuts_expand_header_bg);
                }
            }
            // The quick-app title margin is only adjusted while the quick-app bit is set, and it
            // depends on whether the device card bit is also set.
            if (ShortCutsCardView.this.mQuickAppContainer != null) {
                boolean hasQuickAppCard;
                if ((this.mCardStatusFlag & 1) == 1) {
                    hasQuickAppCard = true;
                } else {
                    hasQuickAppCard = false;
                }
                boolean hasMIOTCard;
                if ((this.mCardStatusFlag & 2) == 2) {
                    hasMIOTCard = true;
                } else {
                    hasMIOTCard = false;
                }
                if (hasQuickAppCard) {
                    ShortCutsCardView.this.mQuickAppContainer.updateTitleMarginTop(hasMIOTCard);
                }
            }
        }
    }

    /**
     * Registers the package listener with a singleton, so it stays registered until onDestroy
     * removes it. It also reads dimensions and creates the ShortCutsReceiver that reports setting
     * changes back through this view.
     */
    public ShortCutsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        PackageInstallReceiver.getInstance(this.mContext).addUpdateListener(this.mOnPackageChageListener);
        this.mInitRadius = context.getResources().getDimensionPixelOffset(R.dimen.app_card_bg_radius);
        this.mCardPaddingLeft = this.mContext.getResources().getDimensionPixelSize(R.dimen.app_assist_content_padding);
        this.mScreenHeight = Device.getRealDisplayHeightWithoutNav(context);
        this.mSideSlipDetector = new SideSlipDetector(context, this);
        // AccelerateInterpolator with factor 5 returns input to the power 10. The keep-line fade
        // of the suggestion row and indicator therefore drops almost to zero early in the stroke.
        this.mAppSuggestInterpolator = new AccelerateInterpolator(5.0f);
        this.mShortCutsReceiver = new ShortCutsReceiver();
        this.mShortCutsReceiver.setOnServiceStatusListener(this);
    }

    /**
     * Sends show tracking when the card becomes attached inside a RecyclerView, but not when that
     * RecyclerView is in its own layout pass.
     */
    @Override
    protected void onAttachedToWindow() {
        PALog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (getParent() instanceof RecyclerView && !((RecyclerView) getParent()).isInLayout()) {
            trackShortCutsShow();
            trackAppSuggestShow();
        }
    }

    /**
     * Drops any pending ad exposure and rearms the flag, so a detached card never reports an
     * exposure.
     */
    @Override
    protected void onDetachedFromWindow() {
        PALog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        resetAppSuggestAdShow();
    }

    /**
     * initView looks children up by id, so it has to run after inflation. Most other methods
     * dereference the views it finds.
     */
    @Override
    protected void onFinishInflate() {
        PALog.i(TAG, "onFinishInflate");
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        initShrinkLayout();
        initExpandLayout();
    }

    /**
     * Both adapters start with null data. The suggestion container stays GONE until
     * refreshAppSuggestRun receives a non-empty list.
     */
    private void initShrinkLayout() {
        this.mShrinkLayout = (LinearLayout) findViewById(R.id.shrink_layout);
        this.mExpandIndicator = (ImageView) findViewById(R.id.expand_indicator);
        this.mShortCutsList = (ListLayout) findViewById(R.id.shortcuts);
        this.mShortCutsList.setOrientation(0);
        this.mShortCutsAdapter = new ShortCutsAdapter(this.mContext, null, R.layout.card_view_shortcuts_item_selected, R.layout.card_view_shortcuts_item_gadget_selected);
        this.mShortCutsList.setAdapter(this.mShortCutsAdapter);
        this.mShortCutsAdapter.setOnItemClickListener(this.mShortCutsClickListener);
        this.mAppSuggestContainer = (LinearLayout) findViewById(R.id.recommendations_container);
        this.mAppSuggestContainer.setVisibility(View.GONE);
        this.mAppSuggestList = (ListLayout) findViewById(R.id.recommendations);
        this.mAppSuggestList.setOrientation(0);
        this.mAppSuggestAdapter = new AppSuggestAdapter(this.mContext, null, R.layout.card_view_shortcuts_item_selected);
        this.mAppSuggestAdapter.setOnItemClickListener(this.mAppSuggestClickListener);
        this.mAppSuggestList.setAdapter(this.mAppSuggestAdapter);
    }

    /**
     * Builds the expanded list. Header views are added in display order: the status-bar holder
     * (only if the status bar has a height), then the quick-app header, then the
     * selected-shortcuts header.
     */
    @RequiresApi(api = 23)
    private void initExpandLayout() {
        this.mExpandLayout = (RoundedFrameLayout) findViewById(R.id.expand_layout);
        // The expanded layout starts with height 0 and INVISIBLE, and only onExpandStart makes it
        // visible.
        updateExpandLayoutHeight(0);
        this.mExpandContainer = (FrameLayout) findViewById(R.id.expand_container);
        // The inner container is sized to the full display, so the list keeps its final size while
        // the outer layout grows around it. onExpandStart checks this size again against the
        // current display.
        int defaultPortraitHeight = Device.getRealDisplayHeightWithoutNav(this.mContext);
        ViewGroup.LayoutParams params = this.mExpandContainer.getLayoutParams();
        params.width = Device.getDisplayWidth(this.mContext);
        params.height = defaultPortraitHeight;
        this.mExpandContainer.setLayoutParams(params);
        this.mExpandList = (ListView) findViewById(R.id.expand_list);
        if (!Device.needListViewOverScroll()) {
            // Mode 2 is View.OVER_SCROLL_NEVER.
            this.mExpandList.setOverScrollMode(2);
        }
        this.mExpandAdapter = new ShortCutsExpandAdapter(this.mContext, R.layout.card_view_shortcuts_expand_group_header, R.layout.card_view_shortcuts_expand_group_item, R.layout.card_view_shortcuts_item, R.layout.card_view_shortcuts_item_gadget);
        this.mExpandAdapter.setOnExpandListener(new ShortCutsExpandAdapter.OnExpandListener() {
            @Override
            public boolean isShortcutsExpanded() {
                return AssistHolderController.getInstance().isShortCutsExpanded();
            }
        });
        this.mExpandList.setAdapter(this.mExpandAdapter);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.mContext);
        // The holder and the observer exist only when the status bar has a height. Later code
        // null-checks both for this reason.
        if (statusBarHeight > 0) {
            this.mExpandStatusBarHolderView = new View(this.mContext);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, statusBarHeight);
            this.mExpandStatusBarHolderView.setLayoutParams(layoutParams);
            this.mExpandList.addHeaderView(this.mExpandStatusBarHolderView);
            this.mHeaderCardStatusObserver = new HeaderCardStatusObserver();
        }
        this.mQuickAppContainer = (ExpandShortCutsMRUView) LayoutInflater.from(this.mContext).inflate(R.layout.card_view_shortcuts_expand_header_quick_app, null);
        this.mExpandList.addHeaderView(this.mQuickAppContainer);
        if (this.mHeaderCardStatusObserver != null) {
            this.mQuickAppContainer.setHeaderCardStatusObserver(this.mHeaderCardStatusObserver);
        }
        this.mSelectedContainer = (ExpandShortCutsSelectedView) LayoutInflater.from(this.mContext).inflate(R.layout.card_view_shortcuts_expand_header_selected_shortcuts, null);
        this.mExpandList.addHeaderView(this.mSelectedContainer);
        this.mExpandOnScrollListener = new ExtendedOnScrollListener2(this.mContext);
        this.mExpandList.setOnScrollListener(this.mExpandOnScrollListener);
        this.mBlurBgView = (ImageView) findViewById(R.id.blur_bg);
    }

    /**
     * Starts a background shortcut reload and marks both rows as updating, so show tracking waits
     * for the new data. Settings-triggered calls skip the MRU reload and the show tracking. The
     * service receiver is registered on every call.
     */
    public void updateCard(boolean isFromSetting, boolean isFromCloudControl) {
        PALog.i(TAG, "updateCard isFromSetting = " + isFromSetting + " isFromCloudControl = " + isFromCloudControl);
        ThreadDispatcher.submitRunnable(new UpdateShortCutsRunnable(this, isFromSetting, isFromCloudControl));
        this.mIsShortCutsUpdating = true;
        this.mIsAppSuggestUpdating = true;
        if (!isFromSetting) {
            // MRU reloads are limited to one per 60000 ms. Example: a call 30000 ms after the last
            // reload only logs the interval, and one at 61000 ms reloads and resets the timestamp.
            long interval = System.currentTimeMillis() - this.mLastUpdateMruTime;
            if (interval >= 60000) {
                updateMRU();
                this.mLastUpdateMruTime = System.currentTimeMillis();
            } else {
                PALog.i(TAG, "updateMRU interval is " + interval);
            }
            // The tracking runnables are posted only when attached. Before that,
            // onAttachedToWindow sends the tracking instead.
            if (isAttachedToWindow()) {
                trackShortCutsShow();
                trackAppSuggestShow();
            }
        }
        this.mShortCutsReceiver.register(this.mContext);
    }

    /**
     * Queries the saved user shortcuts and reads the suggest setting, then posts the refresh to
     * the main thread. mIsAppSuggestOpen is read here, so the refresh and triggerGuidingIfNeed see
     * the current setting.
     */
    public void updateShortCutsRun(boolean isFromSetting, boolean isFromCloudControl) {
        List<FunctionLaunch> defaultShortCuts = ShortCutsItem.getInstance(this.mContext).queryUserShortcuts();
        this.mIsAppSuggestOpen = isAppSuggestOpen();
        ThreadDispatcher.postToMainThread(new RefreshShortCutsRunnable(this, defaultShortCuts, isFromSetting, isFromCloudControl));
    }

    /**
     * Clears mIsShortCutsUpdating only after the adapters hold the new data. This ends the polling
     * in mTrackShortCuts.
     */
    public void refreshShortCutsRun(List<FunctionLaunch> userShortCuts, boolean isFromSetting, boolean isFromCloudControl) {
        refreshShortcuts(userShortCuts, isFromSetting, this.mIsAppSuggestOpen, isFromCloudControl);
        this.mIsShortCutsUpdating = false;
    }

    /**
     * A null list leaves every view and mUserData unchanged. Otherwise the shortcuts are filled,
     * the collapsed row and the selected header are refreshed, and then suggestions are updated,
     * because the suggestion query takes mUserData.
     */
    private void refreshShortcuts(List<FunctionLaunch> userShortCuts, boolean isFromSetting, boolean isAppSuggestOpen, boolean isFromCloudControl) {
        PALog.i(TAG, "refreshShortcuts " + userShortCuts);
        if (userShortCuts != null) {
            this.mUserData = userShortCuts;
            List<FunctionLaunch> shortCuts = ShortCutsItem.getInstance(this.mContext).fillUserShortcuts(this.mUserData);
            this.mShortCutsAdapter.setData(shortCuts);
            this.mShortCutsAdapter.notifyDataSetChanged();
            this.mSelectedContainer.updateView(shortCuts);
            updateAppSuggest(isAppSuggestOpen);
            PALog.i(TAG, "refreshShortCuts isFromCloudControl = " + isFromCloudControl + " hasPreLoad = " + this.mHasPreLoadAllShortCuts + " isFromSetting = " + isFromSetting);
            // The full group list is loaded once on the first refresh, and again whenever a change
            // comes from cloud control or settings.
            if (!this.mHasPreLoadAllShortCuts || isFromCloudControl || isFromSetting) {
                updateAllShortcuts(isFromCloudControl);
                this.mHasPreLoadAllShortCuts = true;
            }
        }
    }

    /**
     * Passing true makes the background step only re-read the suggest setting and post a refresh
     * without querying suggestions.
     */
    public void updateAppSuggest() {
        ThreadDispatcher.submitRunnable(new UpdateAppSuggestRunnable(this, true));
    }

    /**
     * When suggestions are off, the row is cleared at once on this thread by
     * refreshAppSuggestRun(null, null). Otherwise a background query is started.
     */
    public void updateAppSuggest(boolean isAppSuggestOpen) {
        if (!isAppSuggestOpen) {
            refreshAppSuggestRun(null, null);
        } else {
            ThreadDispatcher.submitRunnable(new UpdateAppSuggestRunnable(this, false));
        }
    }

    /**
     * A true argument re-reads the suggest setting and posts a refresh with no lists. A false
     * argument queries suggestions for mUserData and posts both the shown and the dropped records.
     */
    public void updateAppSuggestRun(boolean isAppSuggestOpen) {
        if (isAppSuggestOpen) {
            this.mIsAppSuggestOpen = isAppSuggestOpen();
            ThreadDispatcher.postToMainThread(new RefreshAppSuggestRunnable(this, false, this.mIsAppSuggestOpen, null, null));
            return;
        }
        ShortCutsItem.AppSuggestResult result = ShortCutsItem.getInstance(this.mContext).queryAppSuggest(this.mUserData);
        ThreadDispatcher.postToMainThread(new RefreshAppSuggestRunnable(this, true, true, result.result, result.dropList));
    }

    /**
     * Layout params are set only when the height really changes, which avoids a needless layout
     * pass. The view is hidden in every case.
     */
    private void updateExpandLayoutHeight(int height) {
        if (this.mExpandLayout != null) {
            ViewGroup.LayoutParams params = this.mExpandLayout.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                this.mExpandLayout.setLayoutParams(params);
            }
            this.mExpandLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the updating flag first, so the waiting show tracker can run even when the result is
     * empty. An empty or null list hides the row and leaves mAppSuggest as it was. When the
     * detector is collapsed, the expanded layout is also reset to height 0.
     */
    public void refreshAppSuggestRun(List<SuggestResponse.AppBean> recommendations, List<ShortCutsItem.DroppedRecord> dropped) {
        this.mIsAppSuggestUpdating = false;
        boolean resetTrack = false;
        if (recommendations == null || recommendations.size() == 0) {
            this.mAppSuggestContainer.setVisibility(View.GONE);
            if (this.mExpandDetector != null && this.mExpandDetector.isShrinked()) {
                updateExpandLayoutHeight(0);
                return;
            }
            return;
        }
        // A first list or a change in size always counts as new content.
        if (this.mAppSuggest == null || this.mAppSuggest.size() != recommendations.size()) {
            resetTrack = true;
            this.mAppSuggest = recommendations;
            this.mDroppedAppSuggest = dropped;
        } else {
            // Lists of equal size are compared entry by entry. One entry that differs, including
            // null on one side only, counts as new content. Entries that are null on both sides
            // count as equal.
            for (int i = 0; i < this.mAppSuggest.size(); i++) {
                SuggestResponse.AppBean oldBean = this.mAppSuggest.get(i);
                SuggestResponse.AppBean newBean = recommendations.get(i);
                if (!(oldBean == null || oldBean.equals(newBean))) {
                    resetTrack = true;
                    break;
                } else if (newBean != null && !newBean.equals(oldBean)) {
                    resetTrack = true;
                    break;
                }
            }
            this.mAppSuggest = recommendations;
            this.mDroppedAppSuggest = dropped;
        }
        // New content restarts the ad exposure cycle: the pending message is cancelled, the flag
        // is rearmed, and a new delayed exposure is scheduled if the row is visible enough.
        if (resetTrack) {
            resetAppSuggestAdShow();
            trackAppSuggestAdShow();
        }
        // 0 is View.VISIBLE.
        if (this.mAppSuggestContainer.getVisibility() != 0) {
            this.mAppSuggestContainer.setVisibility(View.VISIBLE);
        }
        this.mAppSuggestAdapter.setData(this.mAppSuggest);
        this.mAppSuggestAdapter.notifyDataSetChanged();
    }

    /**
     * Passing true makes the background step only re-read the recent-use setting and post a
     * refresh.
     */
    public void updateMRU() {
        ThreadDispatcher.submitRunnable(new UpdateMRURunnable(this, true));
    }

    /**
     * When recent use is off, the quick-app header is cleared at once on this thread. Otherwise a
     * background load is started.
     */
    public void updateMRU(boolean isMRUOpen) {
        if (isMRUOpen) {
            ThreadDispatcher.submitRunnable(new UpdateMRURunnable(this, false));
        } else {
            refreshMRU(null);
        }
    }

    /**
     * A true argument re-reads the recent-use setting and posts a refresh with no data. A false
     * argument loads the history only if MRUUtil reports support, otherwise it posts null.
     */
    public void updateMRURun(boolean isMRUOpen) {
        List<MRUResponse.Bean> result = null;
        if (isMRUOpen) {
            this.mIsMRUOpen = isMRUOpen();
            ThreadDispatcher.postToMainThread(new RefreshMRURunnable(this, false, this.mIsMRUOpen, null));
            return;
        }
        if (MRUUtil.isSupportHistory(this.mContext)) {
            result = MRUUtil.getMRU(this.mContext);
        }
        ThreadDispatcher.postToMainThread(new RefreshMRURunnable(this, true, true, result));
    }

    public void refreshMRU(List<MRUResponse.Bean> mru) {
        this.mQuickAppContainer.updateMRUData(mru);
    }

    /**
     * Sets the updating flag before submitting. onExpandEnd reads the flag so it does not start a
     * second load while one is running.
     */
    private void updateAllShortcuts(boolean isFromCloudControl) {
        this.mIsAllShortCutsUpdating = true;
        ThreadDispatcher.submitRunnable(new UpdateAllShortCutsRunnable(this, isFromCloudControl));
    }

    public void updateAllShortCutsRun(boolean isFromCloudControl) {
        List<QuickStartFunctionGroup> allData = ShortCutsItem.getInstance(this.mContext).queryAllShortcuts(this.mUserData, isFromCloudControl);
        ThreadDispatcher.postToMainThread(new RefreshAllShortCutsRunnable(this, allData));
    }

    /**
     * Clears the updating flag even for a null result, but only a non-null list replaces mAllData
     * and the expanded adapter's data.
     */
    public void refreshAllShortcutsRun(List<QuickStartFunctionGroup> allData) {
        this.mIsAllShortCutsUpdating = false;
        if (allData != null) {
            this.mAllData = allData;
            this.mExpandAdapter.setData(this.mAllData);
            this.mExpandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Geometry queries from the expand detector describing the collapsed card. The top is this
     * card's own top, not the inner layout's top.
     */
    @Override
    public int getShrinkLayoutTop() {
        return getTop();
    }

    @Override
    public int getShrinkLayoutHeight() {
        if (this.mShrinkLayout == null) {
            return 0;
        }
        return this.mShrinkLayout.getHeight();
    }

    @Override
    public int getShrinkLayoutWidth() {
        return this.mShrinkLayout.getWidth();
    }

    /**
     * Lays out one frame of the expand animation at ratio 0 (collapsed) to 1 (expanded). Example
     * with mInitRadius 24, mCardPaddingLeft 40 and ratio 0.5: radius 12, list alpha 0.5, container
     * left margin -20.
     */
    @Override
    public void onLayoutExpand(float ratio, int targetHeight, int targetWidth, int scrollY) {
        PALog.d(TAG, "onLayoutExpand ratio = " + ratio + " targetHeight = " + targetHeight + " targetWidth = " + targetWidth + " isKeepLineAnim = " + this.mIsKeepLineAnim);
        ViewGroup.LayoutParams params = this.mExpandLayout.getLayoutParams();
        params.height = targetHeight;
        params.width = targetWidth;
        this.mExpandLayout.setRadius(((float) this.mInitRadius) * (1.0f - ratio), false);
        this.mExpandLayout.setLayoutParams(params);
        this.mExpandList.setAlpha(ratio);
        // Offset the container starts from. The keep-line animation uses the distance to the
        // selected list, and the plain fade uses the card's top.
        int topMargin = this.mIsKeepLineAnim ? this.mShrinkDownDy : this.mShrinkLayoutTop;
        int leftMargin = (int) (((float) (-this.mCardPaddingLeft)) * (1.0f - ratio));
        PALog.d(TAG, "onLayoutExpand marginLeft = " + leftMargin + " topMargin = " + topMargin);
        MarginLayoutParams marginParams = (MarginLayoutParams) this.mExpandContainer.getLayoutParams();
        marginParams.leftMargin = leftMargin;
        // Example with topMargin 200 and ratio 0.5: the container sits 100 px above its final
        // spot, and the collapsed layout below is pushed down 100 px, so the two move toward each
        // other.
        marginParams.topMargin = -((int) (((float) topMargin) * (1.0f - ratio)));
        this.mExpandContainer.setLayoutParams(marginParams);
        if (topMargin > 0) {
            MarginLayoutParams shrinkMarginParams = (MarginLayoutParams) this.mShrinkLayout.getLayoutParams();
            shrinkMarginParams.topMargin = (int) (((float) topMargin) * ratio);
            this.mShrinkLayout.setLayoutParams(shrinkMarginParams);
        }
        if (this.mIsKeepLineAnim) {
            PALog.i(TAG, "onLayoutExpand isKeepLineAnim " + this.mAppSuggestContainer.getVisibility());
            // The indicator and the suggestion row fade over the first 0.4 of the ratio. Example:
            // ratio 0.2 gives a zoom ratio of 0.5, and the interpolated alpha is 0.5 to the power
            // 10, about 0.001.
            if (ratio <= 0.4f) {
                float alpha = this.mAppSuggestInterpolator.getInterpolation(1.0f - getZoomRatio(ratio, 0.4f));
                this.mExpandIndicator.setAlpha(alpha);
                if (this.mAppSuggestContainer.getVisibility() == 0) {
                    this.mAppSuggestContainer.setAlpha(alpha);
                }
            } else {
                this.mExpandIndicator.setAlpha(0.0f);
                if (this.mAppSuggestContainer.getVisibility() == 0) {
                    this.mAppSuggestContainer.setAlpha(0.0f);
                }
            }
        } else {
            PALog.i(TAG, "onLayoutExpand is not keepLineAnim");
            this.mAppSuggestContainer.setAlpha(1.0f);
            this.mExpandIndicator.setAlpha(1.0f);
            // Without the keep-line animation, the whole collapsed layout fades linearly over the
            // first 0.2. Example: ratio 0.1 gives alpha 0.5.
            if (ratio <= 0.2f) {
                this.mShrinkLayout.setAlpha(1.0f - getZoomRatio(ratio, 0.2f));
            } else {
                this.mShrinkLayout.setAlpha(0.0f);
            }
        }
        AssistHolderContentView contentView = AssistHolderController.getInstance().getAssistHolderView();
        if (!(contentView == null || contentView.getBottomSearch() == null)) {
            AppBtmSearchView searchView = contentView.getBottomSearch();
            // Multiplying by 1.6666666 makes the bottom search view fully hidden at ratio 0.6.
            // Example: ratio 0.3 moves it down half its height, and anything above 0.6 moves it
            // down its full height.
            float translationY = ratio;
            if (translationY > 0.6f) {
                translationY = 1.0f;
            } else {
                translationY *= 1.6666666f;
            }
            searchView.setTranslationY(((float) searchView.getHeight()) * translationY);
        }
        AssistHolderBgView assistHolderBg = AssistHolderController.getInstance().getAssistHolderBg();
        if (assistHolderBg != null) {
            assistHolderBg.onHeaderChanged(ratio);
        }
    }

    /**
     * Prepares the expansion. It shows both layouts, matches the container to the current display
     * size, measures the offsets for the animation choice, pauses the display flipper, and cancels
     * any pending ad exposure while the card is covered.
     */
    @Override
    public void onExpandStart() {
        PALog.d(TAG, "onExpandStart oldState " + this.mExpandState);
        this.mExpandLayout.setVisibility(View.VISIBLE);
        this.mShrinkLayout.setVisibility(View.VISIBLE);
        if (this.mShrinkLayout.getBackground() != null) {
            this.mShrinkLayout.setBackground(null);
        }
        // Display size is re-read on each expansion so rotation or resizing since the last one is
        // picked up. Layout params are only set when a dimension differs.
        this.mScreenHeight = Device.getRealDisplayHeightWithoutNav(this.mContext);
        this.mScreenWidth = Device.getDisplayWidth(this.mContext);
        boolean changed = false;
        ViewGroup.LayoutParams params = this.mExpandContainer.getLayoutParams();
        if (params.height != this.mScreenHeight) {
            params.height = this.mScreenHeight;
            changed = true;
        }
        if (params.width != this.mScreenWidth) {
            params.width = this.mScreenWidth;
            changed = true;
        }
        if (changed) {
            this.mExpandContainer.setLayoutParams(params);
        }
        this.mShrinkLayoutTop = getShrinkLayoutTop();
        // Both offsets are measured before isKeepLineAnim runs, because it compares them.
        this.mShrinkDownDy = this.mSelectedContainer.getListTop() - this.mShortCutsList.getTop();
        this.mMaxShrinkDownDy = this.mExpandContainer.getHeight() - this.mShrinkLayout.getHeight();
        this.mIsKeepLineAnim = isKeepLineAnim();
        PALog.i(TAG, "onExpandStart mShrinkLayoutTop = " + this.mShrinkLayoutTop + " mShrinkDownDy = " + this.mShrinkDownDy + " mMaxShrinkDownDy = " + this.mMaxShrinkDownDy + " isKeepLineAnim = " + this.mIsKeepLineAnim);
        // During the keep-line animation, the selected list in the header stays hidden (4 is the
        // value of View.INVISIBLE), so only the moving collapsed row shows its items.
        if (this.mIsKeepLineAnim) {
            this.mSelectedContainer.setListVisibility(4);
        } else {
            this.mSelectedContainer.setListVisibility(0);
        }
        AssistHolderController.getInstance().onDisplayFlipperStop();
        resetAppSuggestAdShow();
        this.mExpandState = State.EXPAND_START;
    }

    /**
     * Completes the expansion. It hides the collapsed layout, lets the holder handle back
     * gestures, saves and then recolors the status bar, and tells both headers the expansion
     * ended.
     */
    @Override
    public void onExpandEnd() {
        PALog.d(TAG, "onExpandEnd oldState " + this.mExpandState);
        this.mSelectedContainer.setListVisibility(0);
        this.mShrinkLayout.setVisibility(View.GONE);
        AssistHolderController.getInstance().notifyBackGestureStatus(true);
        recordStatusBarState();
        SystemUiManager.updateStatusBarVisibility(true);
        SystemUiManager.updateStatusBarColor(!Device.isDarkMode());
        if (this.mQuickAppContainer != null) {
            this.mQuickAppContainer.onExpandEnd();
        }
        if (this.mSelectedContainer != null) {
            this.mSelectedContainer.onExpandEnd();
        }
        // The page-start event and the enter time are recorded only when the expansion began with
        // onExpandStart, so repeated end callbacks do not restart the stay timer.
        if (this.mExpandState == State.EXPAND_START) {
            this.mEnterTime = System.currentTimeMillis();
            PALog.d(TAG, "onExpandEnd track page start, hasPreLoadAllShortCuts = " + this.mHasPreLoadAllShortCuts + " isAllShortCutsUpdating = " + this.mIsAllShortCutsUpdating);
            trackExpandLayoutShow("page_view_shortcut_start", String.valueOf(ExpandDetectorLayout.ShrinkSource.GESTURE), null);
            // The full group list is reloaded on each completed expansion unless a load is already
            // running.
            if (!this.mIsAllShortCutsUpdating) {
                updateAllShortcuts(false);
            }
        }
        this.mExpandState = State.EXPAND_END;
    }

    /**
     * Prepares the collapse. It re-measures the row offset, shows the collapsed layout either
     * fully opaque for the keep-line slide or transparent for a fade-in, and returns back gestures
     * and the status bar color.
     */
    @Override
    public void onShrinkStart() {
        this.mIsKeepLineAnim = isKeepLineAnim();
        this.mShrinkDownDy = this.mSelectedContainer.getListTop() - this.mShortCutsList.getTop();
        this.mIsKeepLineAnim = isKeepLineAnim();
        PALog.i(TAG, "onShrinkStart expandState = " + this.mExpandState + " isKeepLineAnim = " + this.mIsKeepLineAnim + " mShrinkDownDy = " + this.mShrinkDownDy);
        this.mShrinkLayout.setVisibility(View.VISIBLE);
        if (this.mIsKeepLineAnim) {
            this.mShrinkLayout.setAlpha(1.0f);
            this.mSelectedContainer.setListVisibility(4);
        } else {
            this.mShrinkLayout.setAlpha(0.0f);
        }
        AssistHolderController.getInstance().notifyBackGestureStatus(false);
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            SystemUiManager.updateStatusBarColor(this.mOriginalStatusBarContentDark);
        }
        this.mExpandState = State.SHRINK_START;
    }

    /**
     * Resets the list to the top, notifies the headers and restarts the flipper. It sends the
     * page-end event with the stay time after a normal shrink, or a flash event when the expansion
     * was abandoned before onExpandEnd.
     */
    @Override
    public void onShrinkEnd(ExpandDetectorLayout.ShrinkSource shrinkSource) {
        PALog.d(TAG, "onShrinkEnd exapndState = " + this.mExpandState + " shrinkSource = " + shrinkSource);
        this.mExpandList.setSelection(0);
        // Hiding the expanded layout and restoring the card background are posted to run after the
        // current frame, behind the shrink callback's own work.
        post(new Runnable() {
            @Override
            public void run() {
                ShortCutsCardView.this.mExpandLayout.setVisibility(View.INVISIBLE);
                ShortCutsCardView.this.mShrinkLayout.setBackgroundResource(R.drawable.app_shape_bg_template);
            }
        });
        if (this.mQuickAppContainer != null) {
            this.mQuickAppContainer.onShrinkEnd();
        }
        if (this.mSelectedContainer != null) {
            this.mSelectedContainer.onShrinkEnd();
        }
        // mEnterTime is set in onExpandEnd only after EXPAND_START, so the stay time covers the
        // span from full expansion to the end of the shrink.
        if (this.mExpandState == State.SHRINK_START) {
            long stayMills = System.currentTimeMillis() - this.mEnterTime;
            PALog.d(TAG, "onShrinkEnd track page end");
            trackExpandLayoutShow("page_view_shortcut_end", String.valueOf(shrinkSource), String.valueOf(stayMills));
        } else if (this.mExpandState == State.EXPAND_START) {
            PALog.d(TAG, "onShrinkEnd track page flash");
            trackExpandLayoutShow("page_view_shortcut_flash", null, null);
        }
        AssistHolderController.getInstance().onDisplayFlipperStart();
        // Once collapsed, the suggestion row may be visible again, so an exposure is considered
        // anew.
        trackAppSuggestAdShow();
        this.mExpandState = State.SHRINK_END;
    }

    /**
     * A failing lookup is only logged, and the previously saved value stays in use.
     */
    private void recordStatusBarState() {
        try {
            this.mOriginalStatusBarContentDark = AssistHolderController.getInstance().getStatusBarContentDarkInMinus();
        } catch (Exception e) {
            PALog.e(TAG, "onExpandStart record original statusbar state", e);
        }
    }

    /**
     * The keep-line animation needs the row offset to be between 0 and mMaxShrinkDownDy, the
     * selected header to be attached, and the expanded list to be scrolled to the top. Otherwise
     * the target row is not where the animation would move to.
     */
    private boolean isKeepLineAnim() {
        PALog.i(TAG, "isKeepLineAnim mShrinkDownDy = " + this.mShrinkDownDy + " mMaxShrinkDownDy = " + this.mMaxShrinkDownDy + " selectedContainer.isAttachedToWindow = " + this.mSelectedContainer.isAttachedToWindow());
        if (this.mShrinkDownDy < 0 || this.mShrinkDownDy > this.mMaxShrinkDownDy || !this.mSelectedContainer.isAttachedToWindow()) {
            return false;
        }
        if (this.mExpandOnScrollListener == null) {
            PALog.i(TAG, "isKeepLineAnim expandOnScrollListener is null");
            return false;
        }
        PALog.i(TAG, "isKeepLineAnim isExpandOnTop = " + this.mExpandOnScrollListener.isOnTop());
        return this.mExpandOnScrollListener.isOnTop();
    }

    /**
     * Both settings are read through PASettingIPC by key, and callers treat the result as whether
     * the service is switched on.
     */
    private boolean isAppSuggestOpen() {
        return PASettingIPC.getServiceSettingStatus(this.mContext, "suggest");
    }

    private boolean isMRUOpen() {
        return PASettingIPC.getServiceSettingStatus(this.mContext, "recently_use");
    }

    /**
     * The detector calls back into this view for expand and shrink events, and its state also
     * drives touch handling and guiding.
     */
    public void bindExpandDetector(ExpandDetectorLayout expandDetector) {
        this.mExpandDetector = expandDetector;
        this.mExpandDetector.setExpandLayoutListener(this);
    }

    /**
     * While expanded, the parent is asked not to intercept, so the expanded list gets vertical
     * scrolls. When collapsed, the parent may intercept again. The event itself is still handled
     * by FrameLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isExpended;
        if (this.mExpandDetector == null || !this.mExpandDetector.isExpanded()) {
            isExpended = false;
        } else {
            isExpended = true;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isExpended);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Guiding is checked after every layout pass, because that is when the collapsed layout's
     * position is final.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        triggerGuidingIfNeed();
    }

    /**
     * Guiding starts only when it is still needed, the card is collapsed and not animating,
     * shortcuts are loaded, and suggestions are either off or loaded. The hole covers the
     * collapsed layout's on-screen rect.
     */
    private void triggerGuidingIfNeed() {
        if (GuidingManager.getInstance().needGuiding(1) && this.mExpandDetector != null && !this.mExpandDetector.isExpanded() && !this.mExpandDetector.isExpanding() && this.mShortCutsAdapter.getCount() > 0 && (!this.mIsAppSuggestOpen || this.mAppSuggestAdapter.getCount() > 0)) {
            Rect holePos = GuidingManager.getInstance().calculateHolePos(this.mShrinkLayout);
            if (holePos != null) {
                GuidingManager.getInstance().startGuiding(holePos.left, holePos.top, holePos.right, holePos.bottom);
            }
        }
    }

    /**
     * Both show trackers fire only while isInMinusScreen is true. Posting defers them to after the
     * current frame, where they wait for any running update.
     */
    private void trackShortCutsShow() {
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            post(this.mTrackShortCuts);
        } else {
            PALog.d(TAG, "trackShortCutsShow not in minusScreen!");
        }
    }

    private void trackAppSuggestShow() {
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            post(this.mTrackAppSuggest);
        } else {
            PALog.d(TAG, "trackAppSuggestShow not in minusScreen!");
        }
    }

    /**
     * Null or empty source and stay values are left out of the event map rather than sent as empty
     * strings.
     */
    private void trackExpandLayoutShow(String key, String showSource, String stayMills) {
        PALog.d(TAG, "tarckExpandLayoutShow key = " + key + " source = " + showSource + " stayMills = " + stayMills);
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(showSource)) {
            map.put("SHOW_SOURCE", showSource);
        }
        if (!TextUtils.isEmpty(stayMills)) {
            map.put("stay_mills", stayMills);
        }
        Analysis.trackCustomEvent(this.mContext, key, map);
    }

    /**
     * Entering the screen re-checks the ad exposure and registers the setting receiver.
     * onLeaveMinus undoes both.
     */
    public void intoMinus() {
        PALog.d(TAG, "intoMinus");
        trackAppSuggestAdShow();
        this.mShortCutsReceiver.register(this.mContext);
    }

    public void onLeaveMinus() {
        PALog.d(TAG, "onLeaveMinus");
        resetAppSuggestAdShow();
        this.mShortCutsReceiver.unRegister(this.mContext);
    }

    /**
     * When the page is already expanded, the status bar is hidden again through the scroll
     * listener on resume.
     */
    public void onResume() {
        PALog.d(TAG, "onResume isQuickAppChanged");
        if (this.mExpandState == State.EXPAND_END) {
            this.mExpandOnScrollListener.hideStatusBar();
        }
    }

    /**
     * Lifecycle resume, pause and scroll-end hooks only restart or cancel the ad exposure cycle.
     */
    public void onResumeFromLifecycle() {
        PALog.d(TAG, "onResumeFromLifecycle");
        trackAppSuggestAdShow();
    }

    public void onPause() {
        PALog.d(TAG, "onPause");
        resetAppSuggestAdShow();
    }

    public void onDestroy() {
        PALog.d(TAG, "onDestroy");
        PackageInstallReceiver.getInstance(this.mContext).removeUpdateListener(this.mOnPackageChageListener);
    }

    public void onAssistScrollEnd() {
        PALog.d(TAG, "onAssistScrollEnd");
        trackAppSuggestAdShow();
    }

    /**
     * Schedules an exposure only when the card is attached, the suggestion row is visible enough,
     * isInMinusScreen is true and the flag is armed. If any visibility check fails, the pending
     * message is cancelled and the flag rearmed.
     */
    private void trackAppSuggestAdShow() {
        boolean isValidExposure = isAppSuggestValidExposure();
        PALog.d(TAG, "trackAppSuggestAdShow isValidExposure = " + isValidExposure + " trackAppSuggestAdShow = " + this.mTrackAppSuggestAdShow);
        if (!isAttachedToWindow() || !isValidExposure || !AssistHolderController.getInstance().isInMinusScreen()) {
            resetAppSuggestAdShow();
        } else if (this.mTrackAppSuggestAdShow) {
            trackAppSuggestAdShowDelay();
        }
    }

    /**
     * The one-second delay requires the row to stay visible for that long. A message that is
     * already pending is kept rather than replaced, so the delay is not restarted.
     */
    private void trackAppSuggestAdShowDelay() {
        PALog.d(TAG, "trackAppSuggestAdShowDelay");
        if (this.mMainHandler.hasMessages(MSG_TRACK_APP_SUGGEST_AD_SHOW)) {
            PALog.w(TAG, "trackAppSuggestAdShowDelay already track!");
            return;
        }
        // The message carries the runnable as its callback, and the what value only lets it be
        // found and removed.
        Message msg = Message.obtain(this.mMainHandler, this.mTrackAppSuggestAdShowRun);
        msg.what = MSG_TRACK_APP_SUGGEST_AD_SHOW;
        this.mMainHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Rearms the flag even when no message is pending, so the next visible period can send an
     * exposure.
     */
    private void resetAppSuggestAdShow() {
        PALog.d(TAG, "resetAppSuggestAdShow");
        this.mTrackAppSuggestAdShow = true;
        if (this.mMainHandler.hasMessages(MSG_TRACK_APP_SUGGEST_AD_SHOW)) {
            this.mMainHandler.removeMessages(MSG_TRACK_APP_SUGGEST_AD_SHOW);
        }
    }

    /**
     * Valid only when suggestions are on, the card is attached, the container and list are not
     * GONE (8) and the list has a height. A row whose top is at or below the parent's top counts
     * at once.
     */
    private boolean isAppSuggestValidExposure() {
        boolean isValid = true;
        if (this.mIsAppSuggestOpen && isAttachedToWindow() && this.mAppSuggestContainer != null && this.mAppSuggestContainer.getVisibility() != 8 && this.mAppSuggestList != null && this.mAppSuggestList.getVisibility() != 8) {
            int validHeight = this.mAppSuggestList.getHeight();
            if (validHeight <= 0) {
                return false;
            }
            int parentTop = getTop();
            int containerTop = this.mAppSuggestContainer.getTop();
            int listTop = this.mAppSuggestList.getTop();
            // Top of the suggestion row relative to this card's parent. Example with validHeight
            // 100: at -30 the shown part is 0.7, which is valid, and at -60 it is 0.4, which is
            // not.
            int inScreenHeight = (listTop + containerTop) + parentTop;
            if (inScreenHeight >= 0) {
                return true;
            }
            // At least half of the suggestion row has to be on screen.
            if (Float.compare(((float) (validHeight - Math.min(validHeight, Math.abs(inScreenHeight)))) / ((float) validHeight), 0.5f) < 0) {
                isValid = false;
            }
            return isValid;
        }
        return false;
    }

    /**
     * Setting callbacks from ShortCutsReceiver store the new state and update the matching row
     * right away.
     */
    @Override
    public void onSuggestStatusChanged(boolean isOpen) {
        this.mIsAppSuggestOpen = isOpen;
        updateAppSuggest(this.mIsAppSuggestOpen);
    }

    @Override
    public void onRecentUseStatusChanged(boolean isOpen) {
        this.mIsMRUOpen = isOpen;
        updateMRU(this.mIsMRUOpen);
    }

    /**
     * Accessibility services are told this card is a GridView, which fits its rows of item cells.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(GridView.class.getName());
    }

    /**
     * Scales initial so that a value of every maps to 1. For example, 0.1 with every 0.2 gives
     * 0.5. A non-positive every returns 0 instead of dividing by it.
     */
    private float getZoomRatio(float initial, float every) {
        if (every <= 0.0f) {
            return 0.0f;
        }
        return (1.0f / every) * initial;
    }
}
