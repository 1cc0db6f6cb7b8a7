/*
 * Base frame layout for home-page widget cards, which keeps its ItemInfo in the view tag and sizes
 * itself from the item's span. Each child added through addView is clipped to a rounded outline,
 * and each touch goes to a WidgetLongPressHelper that times and cancels long presses before
 * children see it. Children that are WidgetItem2 or UpdatableWidget get add, delete and
 * update-callback hooks as they enter and leave. Layout goes through AnimatedCellHolder, and a
 * delayed runnable clears translation left over after a layout pass. Loading placeholders are
 * swapped for real content by replaceChild, which replaceLoading posts to a handler before
 * counting down a latch, and most widget hooks are empty defaults for subclasses.
 */
package com.miui.personalassistant.core.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import widget.UpdatableWidget;
import widget.WidgetAnimTarget;
import widget.WidgetEvent;
import widget.WidgetItem2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.homepage.rtk.view.RTKWidgetCardView;
import com.miui.personalassistant.homepage.utils.WidgetLongPressHelper;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.view.MIUIFrameLayout;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.cell.CellConfig;
import app.cell.CellOutlineProvider;

import ui.animation.log.AnimatedCellHolder;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import miuix.animation.base.AnimConfig;


public abstract class BaseWidgetCardView extends MIUIFrameLayout implements WidgetItem2, AnimatedCellHolder.AnimatedCell, WidgetAnimTarget {
    public static final float REPLACE_LOADING_ANIM_PARAM_ONE = 1.0f;
    public static final float REPLACE_LOADING_ANIM_PARAM_TWO = 0.45f;
    private static final String TAG = "BaseWidgetCardView";
    private static final int TRANSLATION_RESET_DELAY_MS = 400;
    /**
     * Translation counts as leftover in setFrame only when its magnitude is above half a pixel on
     * an axis; 0.5 or less is left in place.
     */
    private static final float TRANSLATION_RESET_THRESHOLD = 0.5f;
    private boolean isDragging;
    protected boolean isVisible;
    /**
     * Built lazily from the bounds at the first getAnimationRect call and then kept, so later
     * layout passes do not refresh it until setAnimationRect replaces it.
     */
    private Rect mAnimationRect;
    private AnimConfig mConfig;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL reaches dispatchTouchEvent.
     */
    private boolean mFingerDown;
    private WidgetItem2.ReplaceCallback mReplaceCallback;
    private boolean mSkipNextAutoLayoutAnimation;
    /**
     * At most one reset is pending at a time; it is cleared by the next setFrame, by detaching, or
     * when the runnable finishes.
     */
    private Runnable mTranslationResetRunnable;
    /**
     * While false, dispatchTouchEvent consumes every event before children or the long-press
     * helper see it.
     */
    private boolean mTouchable = true;
    protected Context mContext;
    private WidgetLongPressHelper mLongClickDelegate;

    public BaseWidgetCardView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A null latch is skipped entirely. Otherwise the count always drops, and the remaining count
     * is logged only when the card has an ItemInfo tag.
     */
    private void countDown(CountDownLatch countDownLatch, String logPrefix) {
        if (countDownLatch != null) {
            countDownLatch.countDown();
            ItemInfo itemInfo = getItemInfo();
            if (itemInfo != null) {
                AppLog.info(TAG, new StringBuilder(logPrefix).append(countDownLatch.getCount()).append(" item info ").append(itemInfo.implUniqueCode).toString());
            }
        }
    }

    /**
     * Reads the system setting with a default of 1 when it is absent; clipChildCorner treats 1 as
     * rounded and any other value as a zero-radius clip.
     */
    public static int getShowFloatingIconBackground(ContentResolver contentResolver) {
        return Settings.System.getInt(contentResolver, "floating_icon_corner", 1);
    }

    /**
     * Long-press tracking runs for cards with no ItemInfo, for items outside a stack (stackId -1),
     * and for itemType 4. For example, stackId 3 with itemType 2 returns false, so touches go
     * straight to the children.
     */
    private boolean isCanInvokeLongClick() {
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo == null) {
            return true;
        }
        return itemInfo.stackId == -1 || itemInfo.itemType == 4;
    }

    /**
     * Applies the same dimension on all four sides. It runs from the constructor and from
     * onScreenSizeChanged, and setup replaces it for 1x1 items.
     */
    private void setPaddings() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.pa_cell_padding);
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        // Clipping is set before the child is attached, and the shorter addView overloads also
        // route through this method, including the one replaceChild uses.
        clipChildCorner(view);
        super.addView(view, index, layoutParams);
    }

    public void clipChildCorner(View view) {
        CellOutlineProvider cellOutlineProvider;
        // Only children that are WidgetItem2 and ask for rounding are touched; a null child fails
        // the instanceof test, so nothing happens.
        if ((view instanceof WidgetItem2) && ((WidgetItem2) view).clipRoundCorner()) {
            if (getShowFloatingIconBackground(getContext().getContentResolver()) == 1) {
                cellOutlineProvider = new CellOutlineProvider(((WidgetItem2) view).getClipRoundCornerRadius());
            } else {
                cellOutlineProvider = new CellOutlineProvider(0.0f);
            }
            view.setClipToOutline(true);
            view.setOutlineProvider(cellOutlineProvider);
        }
    }

    @Override
    public boolean clipRoundCorner() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // This check comes first, so an untouchable card reports every event as handled and no
        // long press starts.
        if (!this.mTouchable) {
            String message = "untouchable " + getWidgetId();
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, message);
            return true;
        }
        int actionMasked = motionEvent.getActionMasked();
        // Masked action 0 is DOWN, 1 is UP and 3 is CANCEL; MOVE and pointer events leave the flag
        // as it is.
        if (actionMasked == 0) {
            this.mFingerDown = true;
        } else if (actionMasked == 1 || actionMasked == 3) {
            this.mFingerDown = false;
        }
        if (isCanInvokeLongClick()) {
            WidgetLongPressHelper longPressHelper = this.mLongClickDelegate;
            // Masking with 0xff drops the pointer-index bits, giving the same value as
            // getActionMasked.
            int action = motionEvent.getAction() & 0xff;
            // The flag is cleared before the check, so only the first event after a fired long
            // press is turned into a cancel for the children and consumed.
            if (longPressHelper.longPressPerformed) {
                longPressHelper.longPressPerformed = false;
                if (action != 0) {
                    // Send a cancel to the children and consume the rest of this gesture
                    super.dispatchTouchEvent(MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), 3,
                            motionEvent.getX(), motionEvent.getY(), motionEvent.getMetaState()));
                    return true;
                }
            }
            // A new gesture records its origin and clears earlier state, then creates the listener
            // once and reuses it. It posts the pre-generate step at 250 ms and the long press
            // itself at 350 ms, with the helper as the long-press token.
            if (action == 0) {
                longPressHelper.downX = motionEvent.getX();
                longPressHelper.downY = motionEvent.getY();
                longPressHelper.resetState();
                if (longPressHelper.longPressListener == null) {
                    longPressHelper.longPressListener = longPressHelper.new LongPressTouchListener();
                }
                longPressHelper.pendingLongPress = true;
                Handler handler = longPressHelper.handler;
                handler.postDelayed(longPressHelper.new PreGenerateRunnable(), 250L);
                handler.postDelayed(longPressHelper.longPressListener, longPressHelper, 350L);
            } else if (action == 1 || action == 3) {
                // Lifting or cancelling before 350 ms resets the helper so the long press does not
                // fire.
                longPressHelper.resetState();
            } else if (action == 2) {
                // Moving beyond the touch slop cancels a pending long press
                if ((!(Math.abs(longPressHelper.downX - motionEvent.getX()) < WidgetLongPressHelper.touchSlop)
                        || !(Math.abs(longPressHelper.downY - motionEvent.getY()) < WidgetLongPressHelper.touchSlop))
                        && longPressHelper.pendingLongPress) {
                    // The comparison is strict. With a touchSlop of 8 and a down at x=100, a move
                    // to x=108 gives a distance of 8, which is not below 8, so the pending long
                    // press resets.
                    longPressHelper.resetState();
                }
            }
        }
        // Apart from the two early returns, every event still reaches the children after tracking.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void endDrawSnapShot() {
    }

    public void enterPreStack() {
    }

    @Override
    public void exitPreStack() {
    }

    @Override
    public AnimConfig getAnimConfig() {
        return this.mConfig;
    }

    @Override
    public Rect getAnimationRect() {
        // The rect is a snapshot of the bounds at the first call.
        if (this.mAnimationRect == null) {
            this.mAnimationRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        }
        return this.mAnimationRect;
    }

    @Override
    public Rect getBoundsOnScreen() {
        return new Rect();
    }

    @Override
    public Intent getEditIntent() {
        return null;
    }

    @Override
    public String getEditUri() {
        return "";
    }

    @Override
    public boolean getHostGlobalVisibleRect(Rect rect) {
        return false;
    }

    @Override
    public ItemInfo getItemInfo() {
        // Returns null when no tag has been set or the tag is another type; setup and replaceChild
        // are the methods that store it.
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            return (ItemInfo) tag;
        }
        return null;
    }

    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return this.mSkipNextAutoLayoutAnimation;
    }

    @Override
    public Bundle getTouchViewOptions(Rect rect) {
        return null;
    }

    @Override
    public WidgetEvent getWidgetEvent() {
        return null;
    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public abstract int getWidgetType();

    @Override
    public boolean isCellCard() {
        return false;
    }

    public boolean isDragging() {
        return this.isDragging;
    }

    @Override
    public boolean isEnableAutoLayoutAnimation() {
        return true;
    }

    public boolean isFingerDown() {
        return this.mFingerDown;
    }

    public boolean isLoadingHolder() {
        return false;
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public void makeForceInvalidate() {
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onCardSizeChanged(int width, int height) {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending translation reset so it cannot run after detaching; the runnable also
        // checks attachment itself.
        Runnable runnable = this.mTranslationResetRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
            this.mTranslationResetRunnable = null;
        }
    }

    @Override
    public void onEnter(boolean flag) {
    }

    @Override
    public void onExposure(Rect rect) {
    }

    @Override
    public void onInvisible() {
        // A non-placeholder card must already carry an ItemInfo tag, because its title is read for
        // the log. The visibility flag is updated either way.
        if (!isPlaceHolder()) {
            String message = "onInvisible : " + getItemInfo().title;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, message);
        }
        this.isVisible = false;
    }

    @Override
    public void onLeave() {
    }

    @Override
    public abstract void onMIUIUpdate();

    @Override
    public void onPause() {
    }

    @Override
    public boolean onPushRefreshed(String payload) {
        return false;
    }

    @Override
    public void onResume() {
    }

    public void onScreenOrientationChanged(int orientation) {
    }

    @Override
    public void onScreenSizeChanged(int screenSize) {
        // The order matters: the default padding is restored first, then setup may replace it for
        // 1x1 items, then the first child is clipped again in case the corner setting changed.
        // Layout params and an ItemInfo tag must both exist, because setup dereferences them.
        setPaddings();
        setup(getLayoutParams(), getItemInfo());
        clipChildCorner(getChildAt(0));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // Pairs with onViewRemoved: each WidgetItem2 child gets onAdd here and onDelete on
        // removal, and each UpdatableWidget child registers this card as its update callback and
        // later unregisters it.
        if (view instanceof WidgetItem2) {
            ((WidgetItem2) view).onAdd();
        }
        if (view instanceof UpdatableWidget) {
            ((UpdatableWidget) view).registerUpdateCallback(this);
        }
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        if (view instanceof WidgetItem2) {
            ((WidgetItem2) view).onDelete();
        }
        if (view instanceof UpdatableWidget) {
            ((UpdatableWidget) view).unregisterUpdateCallback();
        }
    }

    @Override
    public void onVisible() {
        if (!isPlaceHolder()) {
            String message = "onVisible : " + getItemInfo().title;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, message);
        }
        this.isVisible = true;
    }

    @Override
    public void onWidgetClick() {
    }

    @Override
    public boolean performLongClick() {
        // An unforced long click always returns false, so the usual View long-click path does
        // nothing here; only performLongClick(true) runs it.
        return performLongClick(false);
    }

    public void reFocusAccessibility() {
    }

    public void replaceChild(View view, ItemInfo itemInfo, ItemInfo itemInfo2) {
        // The second ItemInfo is not passed on; the call forwards 1.0 and 0.25 as the float
        // arguments.
        replaceChild(view, itemInfo, 1.0f, 0.25f);
    }

    public void replaceLoading(View view, ItemInfo itemInfo, CountDownLatch countDownLatch) {
        // Uses the attached view's handler, or the main looper when the card is detached. The swap
        // therefore always runs later on that thread, never inline.
        Handler handler = getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(() -> {
            replaceChild(view, itemInfo, 1.0f, 0.45f);
            // The latch drops after replaceChild returns, including when the placeholder branch
            // found no match, so a waiter cannot wake before the swap attempt.
            countDown(countDownLatch, "replace count:");
        });
    }

    @Override
    public void requestFirstMiuiUpdate() {
    }

    @Override
    public void setAnimConfig(AnimConfig animConfig) {
        this.mConfig = animConfig;
    }

    @Override
    public void setAnimationRect(Rect rect) {
        this.mAnimationRect = rect;
    }

    public void setDragging(boolean dragging) {
        String message = "setDragging " + dragging + " , itemInfo = " + getItemInfo();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, message);
        this.isDragging = dragging;
    }

    @Override
    public void setDrawingCacheStatus(boolean drawingCache) {
    }

    /**
     * Any earlier pending reset is removed first, so each layout pass schedules at most one.
     * AnimatedCellHolder decides the returned value.
     */
    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        Runnable runnable = this.mTranslationResetRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
            this.mTranslationResetRunnable = null;
        }
        boolean applyLayout = AnimatedCellHolder.setFrame(this, left, top, right, bottom);
        // Example: translationX 0.3 and translationY 12 schedule a reset because Y is above 0.5.
        // When the reset runs 400 ms later, only Y goes to 0 if it is still above 0.5, and X keeps
        // 0.3.
        if (Math.abs(getTranslationX()) > TRANSLATION_RESET_THRESHOLD || Math.abs(getTranslationY()) > TRANSLATION_RESET_THRESHOLD) {
            // Clear a leftover translation shortly after the layout pass
            Runnable runnable2 = () -> {
                // A card detached during the delay only clears the reference and leaves its
                // translation as it is.
                if (!BaseWidgetCardView.this.isAttachedToWindow()) {
                    BaseWidgetCardView.this.mTranslationResetRunnable = null;
                    return;
                }
                if (Math.abs(BaseWidgetCardView.this.getTranslationY()) > BaseWidgetCardView.TRANSLATION_RESET_THRESHOLD) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.i(BaseWidgetCardView.TAG, "setFrame translationY adjust");
                    BaseWidgetCardView.this.setTranslationY(0.0f);
                }
                if (Math.abs(BaseWidgetCardView.this.getTranslationX()) > BaseWidgetCardView.TRANSLATION_RESET_THRESHOLD) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.i(BaseWidgetCardView.TAG, "setFrame translationX adjust");
                    BaseWidgetCardView.this.setTranslationX(0.0f);
                }
                BaseWidgetCardView.this.mTranslationResetRunnable = null;
            };
            this.mTranslationResetRunnable = runnable2;
            postDelayed(runnable2, 400L);
        }
        return applyLayout;
    }

    public void setReplaceCallback(WidgetItem2.ReplaceCallback replaceCallback) {
        this.mReplaceCallback = replaceCallback;
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skip) {
        this.mSkipNextAutoLayoutAnimation = skip;
    }

    public void setTouchable(boolean touchable) {
        this.mTouchable = touchable;
        String message = getWidgetId() + " setTouchable " + touchable;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, message);
    }

    @Override
    public void setWidgetId(int widgetId) {
    }

    @Override
    public void setup(ViewGroup.LayoutParams layoutParams, ItemInfo itemInfo) {
        // The tag is set first, so getItemInfo works for any code that reacts to the layout
        // change.
        setTag(itemInfo);
        // Width comes from widgetCellWidth but height from cellWidth. For example, spanX 2 and
        // spanY 3 with widgetCellWidth 300 and cellWidth 280 give 600 by 840.
        layoutParams.width = itemInfo.spanX * CellConfig.widgetCellWidth;
        layoutParams.height = itemInfo.spanY * CellConfig.cellWidth;
        setLayoutParams(layoutParams);
        // Only 1x1 items get the cell padding; larger spans keep whatever padding was already set.
        if (itemInfo.spanX == 1 && itemInfo.spanY == 1) {
            int padding = CellConfig.cellPadding;
            setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void startDrawSnapShot() {
    }

    @Override
    public boolean superSetFrame(int left, int top, int right, int bottom) {
        // Calls FrameLayout's setFrame directly, skipping this class's translation reset
        // scheduling.
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public boolean touchIn(Rect rect) {
        return false;
    }

    public BaseWidgetCardView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public boolean performLongClick(boolean force) {
        if (force) {
            // Only a forced call reaches View's long-click handling; an unforced one returns false
            // without side effects.
            return super.performLongClick();
        }
        return false;
    }

    public void replaceChild(View view, ItemInfo itemInfo, float animParamOne, float animParamTwo) {
        String message = "replaceChild " + isPlaceHolder();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, message);
        // A placeholder never changes its own children. It casts the callback to RTKCardContainer,
        // finds the first card in widgetViews with the same widget id, maps that card to the new
        // view and forwards the replacement to it. If there is no callback, the map is empty or
        // nothing matches, the call does nothing.
        if (isPlaceHolder()) {
            if (this.mReplaceCallback != null) {
                RTKCardContainer rTKCardContainer = (RTKCardContainer) this.mReplaceCallback;
                ArrayMap<RTKWidgetCardView, View> arrayMap = rTKCardContainer.widgetViews;
                if (arrayMap != null && !arrayMap.isEmpty()) {
                    Iterator<RTKWidgetCardView> it = arrayMap.keySet().iterator();
                    while (it.hasNext()) {
                        RTKWidgetCardView next = it.next();
                        if (getWidgetId() == next.getWidgetId()) {
                            String replaceMessage = "onReplace " + itemInfo;
                            boolean debugEnabledOnReplace = DebugLog.debugEnabled;
                            Log.i("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer", replaceMessage);
                            arrayMap.put(next, view);
                            next.replaceChild(view, itemInfo, null);
                            return;
                        }
                    }
                }
            }
            return;
        }
        // The current child is read before the add, because adding at index 0 moves it to index 1.
        View childAt = getChildAt(0);
        view.setAlpha(1.0f);
        view.setTag(itemInfo);
        // The new view is added before the old one is removed, so the card is never left with no
        // child; removal also triggers onDelete through onViewRemoved.
        addView(view, 0);
        setTag(itemInfo);
        removeView(childAt);
        // onDestroy runs after removal, so the old child gets onDelete first and onDestroy second.
        if (childAt instanceof WidgetItem2) {
            ((WidgetItem2) childAt).onDestroy();
        }
        // Re-enables touch in case the card was made untouchable while it showed the loading view.
        setTouchable(true);
    }

    public BaseWidgetCardView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        // Padding is applied before the long-press helper is built, and the helper is created once
        // for the card's whole life.
        setPaddings();
        this.mLongClickDelegate = new WidgetLongPressHelper(this);
    }
}
