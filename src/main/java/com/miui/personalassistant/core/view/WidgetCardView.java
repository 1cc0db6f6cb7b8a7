/*
 * Wraps a single WidgetItem2 child, captured in addView, and forwards lifecycle, drawing, touch
 * and query calls to it, returning fixed defaults when no child has been attached yet. It also
 * runs the pre-stack transition: enterPreStack and exitPreStack move the hosted view and drive a
 * StackActionDrawable background through a Folme value animation held in mRunningFolme, with
 * isInPreStackState making each direction run once. Exposure from onExposure is stored and later
 * read by onVisible to decide whether the WidgetCardTrackDelegate starts or ends a dwell period.
 * Detected clicks reach both the delegate and the child, and an extra badge is drawn over some
 * download cards.
 */
package com.miui.personalassistant.core.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.track2.WidgetCardTrackDelegate;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackLoopView;
import com.miui.personalassistant.homepage.utils.ClickDetector;
import com.miui.personalassistant.picker.util.XSpaceBadgeHelper;
import com.miui.personalassistant.service.zalneza.common.ui.RefreshRunnable;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import app.task2.TaskScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ICancelableStyle;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

import stackanim.StackActionDrawable;

import widget.WidgetEvent;
import widget.WidgetItem2;

/**
 * Card container for one widget view; almost every override reads mHostView and copes with it
 * being null.
 */
public class WidgetCardView extends BaseWidgetCardView implements ClickDetector.OnClickDetectListener {
    private static final String TAG = "WidgetCardView";
    /**
     * True between startDrawSnapShot and endDrawSnapShot; while set, drawXSpaceBadge draws
     * nothing.
     */
    private boolean mDrawingSnapShot;
    /**
     * Visible height divided by own height from the last onExposure call; onVisible compares it
     * with 0.5.
     */
    private float mExposureProportion;
    /**
     * Last WidgetItem2 passed to addView; null until one is added, and a later WidgetItem2 child
     * replaces an earlier one.
     */
    private WidgetItem2 mHostView;
    /**
     * Guards enterPreStack and exitPreStack so repeated calls in the same direction do nothing.
     */
    private boolean isInPreStackState = false;
    /**
     * Value animation currently driving stackActionDrawable; cancelled before a new one starts and
     * cleared by the listener on completion.
     */
    private IStateStyle mRunningFolme = null;
    /**
     * Badge drawable loaded on first need and then cached; a null load is retried on the next
     * draw.
     */
    private Drawable mXSpaceBadge;
    /**
     * Created lazily by doCardViewBackGroundAnim and installed as the background; dropped once an
     * exit animation completes.
     */
    private StackActionDrawable stackActionDrawable;
    private ClickDetector mClickDetector;
    private WidgetCardTrackDelegate mCardTrackDelegate;

    public WidgetCardView(@NonNull Context context) {
        super(context);
        this.mClickDetector = new ClickDetector(context);
        // setup removes this listener for items of type 4, so clicks on those cards never reach
        // onClickDetected.
        this.mClickDetector.listener = this;
        // Delegate starts with no report, no entry and zeroed times; its mWidget back-reference is
        // cleared again in onDestroy.
        WidgetCardTrackDelegate widgetCardTrackDelegate = new WidgetCardTrackDelegate();
        widgetCardTrackDelegate.mReported = false;
        widgetCardTrackDelegate.mVisibleLastTime = 0L;
        widgetCardTrackDelegate.mEntered = false;
        widgetCardTrackDelegate.mReportExpose = false;
        widgetCardTrackDelegate.mEnteredTime = 0L;
        widgetCardTrackDelegate.mWidget = this;
        this.mCardTrackDelegate = widgetCardTrackDelegate;
        // Clipping starts off; setup turns child and padding clipping back on for every item type
        // except 4.
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
    }

    /**
     * Static accessor used by the animation listener in doCardViewBackGroundAnim to reach the
     * private drawable.
     */
    public static StackActionDrawable getStackActionDrawable(WidgetCardView widgetCardView) {
        return widgetCardView.stackActionDrawable;
    }

    /**
     * Compares the raw getAction value, so only plain ACTION_DOWN (0) and ACTION_UP (1) are logged
     * together with the widget id.
     */
    private void printDownAndUpEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0 || action == 1) {
            AppLog.info(TAG, "printDownAndUpEvent widget id:" + getWidgetId() + " action:" + action);
        }
    }

    /**
     * Caps titles at 64 characters for trace section names, keeping them under the platform's
     * 127-character limit; "PA#hostCardSizeChanged:" plus 64 characters is 87. A 100-character
     * title becomes its first 64 characters, and null becomes "null".
     */
    public static String traceTitle(String title) {
        if (title == null) {
            return "null";
        }
        return TextUtils.substring(title, 0, Math.min(title.length(), 64));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only WidgetItem2 children become the host; other child views are added without being
        // tracked.
        if (child instanceof WidgetItem2) {
            this.mHostView = (WidgetItem2) child;
        }
    }

    /**
     * Stops the pre-stack animations where they stand without playing the reverse; the translation
     * and stackActionDrawable stay as they are, and clearPreStackBackground can animate the
     * drawable away later.
     */
    public void cancelPreStackAnimOnly() {
        if (this.isInPreStackState) {
            this.isInPreStackState = false;
            ICancelableStyle iCancelableStyle = this.mRunningFolme;
            if (iCancelableStyle != null) {
                iCancelableStyle.cancel();
                this.mRunningFolme = null;
            }
            // Cancels the host view's state animation started by enterPreStack.
            Folme.useAt((View) getHostView()).state().cancel();
        }
    }

    /**
     * Plays the exit background animation only when a drawable is still installed, for example
     * after cancelPreStackAnimOnly.
     */
    public void clearPreStackBackground() {
        if (this.stackActionDrawable != null) {
            doCardViewBackGroundAnim(true);
        }
    }

    @Override
    public boolean clipRoundCorner() {
        WidgetItem2 widgetItem2 = this.mHostView;
        // With no host the card reports that it clips its round corners.
        return widgetItem2 == null || widgetItem2.clipRoundCorner();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the badge sits on top of the widget content.
        drawXSpaceBadge(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        printDownAndUpEvent(ev);
        // The click detector sees every event before the children, even events they go on to
        // consume.
        this.mClickDetector.handleTouchEvent(ev);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        // When no child takes ACTION_DOWN and this is the card its StackLoopView parent currently
        // shows, returning true keeps the rest of the gesture coming to this view, so the click
        // detector still sees it.
        if (!dispatchTouchEvent && ev.getActionMasked() == 0 && (getParent() instanceof StackLoopView) && ((StackLoopView) getParent()).getCurrentShownCardView() == this) {
            return true;
        }
        return dispatchTouchEvent;
    }

    @Override
    public void endDrawSnapShot() {
        this.mDrawingSnapShot = false;
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.endDrawSnapShot();
        }
    }

    @Override
    public void enterPreStack() {
        if (this.isInPreStackState) {
            return;
        }
        this.isInPreStackState = true;
        doCardViewBackGroundAnim(false);
        float dimensionPixelSize = 0.0f;
        // getHostView is cast to View below, so a host must be attached before the pre-stack
        // methods are called.
        if (getHostView() instanceof StackHostView) {
            dimensionPixelSize = (getResources().getDimensionPixelSize(R.dimen.pa_cell_padding) * 0.83f) / 2.0f;
        }
        Folme.useAt((View) getHostView()).state().to(new AnimState("enterPreStack").add(ViewProperty.TRANSLATION_Y, dimensionPixelSize), new AnimConfig().setEase(-2, 0.95f, 0.35f));
    }

    @Override
    public void exitPreStack() {
        if (!this.isInPreStackState) {
            return;
        }
        this.isInPreStackState = false;
        doCardViewBackGroundAnim(true);
        Folme.useAt((View) getHostView()).state().to(new AnimState("enterPreStack").add(ViewProperty.TRANSLATION_Y, 0.0d).add(ViewProperty.SCALE_X, 1.0d).add(ViewProperty.SCALE_Y, 1.0d), new AnimConfig().setEase(-2, 0.95f, 0.35f));
    }

    @Override
    public Rect getBoundsOnScreen() {
        WidgetItem2 widgetItem2 = this.mHostView;
        // A new empty Rect stands in for the bounds when there is no host.
        return widgetItem2 != null ? widgetItem2.getBoundsOnScreen() : new Rect();
    }

    @Override
    public float getClipRoundCornerRadius() {
        WidgetItem2 widgetItem2 = this.mHostView;
        return widgetItem2 != null ? widgetItem2.getClipRoundCornerRadius() : super.getClipRoundCornerRadius();
    }

    @Override
    public Intent getEditIntent() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getEditIntent();
        }
        return null;
    }

    @Override
    public String getEditUri() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getEditUri();
        }
        return null;
    }

    @Override
    public boolean getHostGlobalVisibleRect(Rect rect) {
        WidgetItem2 widgetItem2 = this.mHostView;
        // Uses the host's own visible rectangle when the host is a View, and falls back to this
        // card's rectangle otherwise.
        if (widgetItem2 instanceof View) {
            return ((View) widgetItem2).getGlobalVisibleRect(rect);
        }
        return getGlobalVisibleRect(rect);
    }

    public WidgetItem2 getHostView() {
        return this.mHostView;
    }

    @Override
    public Bitmap getPreview() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getPreview();
        }
        return null;
    }

    @Override
    public Bundle getTouchViewOptions(Rect rect) {
        WidgetItem2 widgetItem2 = this.mHostView;
        return widgetItem2 != null ? widgetItem2.getTouchViewOptions(rect) : null;
    }

    @Override
    public WidgetEvent getWidgetEvent() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getWidgetEvent();
        }
        return null;
    }

    @Override
    public int getWidgetId() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getWidgetId();
        }
        // -1 is the widget id reported when no host is attached.
        return -1;
    }

    @Override
    public int getWidgetType() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            return widgetItem2.getWidgetType();
        }
        // Type 4 is reported when no host is attached.
        return 4;
    }

    @Override
    public boolean isCellCard() {
        return true;
    }

    @Override
    public boolean isLoadingHolder() {
        // A loading holder is a host whose widget type is 10; false without a host.
        return getHostView() != null && getHostView().getWidgetType() == 10;
    }

    @Override
    public boolean isPlaceHolder() {
        WidgetItem2 widgetItem2 = this.mHostView;
        return widgetItem2 != null && widgetItem2.isPlaceHolder();
    }

    /**
     * A card counts as inside a stack only when it has item info, its stackId is not -1 and its
     * itemType is not 4.
     */
    public boolean isStackInnerCard() {
        return (getItemInfo() == null || getItemInfo().stackId == -1 || getItemInfo().itemType == 4) ? false : true;
    }

    @Override
    public void makeForceInvalidate() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.makeForceInvalidate();
        } else {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w(TAG, "makeForceInvalidate return: widgetCard is null.");
        }
    }

    @Override
    public void onAdd() {
        // Base handling runs before the host is told it was added.
        super.onAdd();
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onAdd();
        }
    }

    @Override
    public void onCardSizeChanged(int w, int h) {
    }

    @Override
    public void onClickDetected() {
        this.mCardTrackDelegate.onClickDetected();
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onWidgetClick();
        }
    }

    @Override
    public void onDelete() {
        super.onDelete();
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onDelete();
        }
    }

    @Override
    public void onDestroy() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onDestroy();
        }
        // Later trackDwell calls from onInvisible or onVisible pass this null reference on.
        this.mCardTrackDelegate.mWidget = null;
    }

    @Override
    public void onEnter(boolean isFromRefresh) {
    }

    @Override
    public void onExposure(Rect r) {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onExposure(r);
        }
        float f = 0.0f;
        if (r != null) {
            f = (float) r.height() / getHeight();
        }
        this.mExposureProportion = f;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onInvisible();
        }
        // Ends the current dwell period using the delegate's own widget reference, then clears the
        // entered flag before the delegate's onInvisible runs.
        this.mCardTrackDelegate.trackDwell(this.mCardTrackDelegate.mWidget);
        WidgetCardTrackDelegate widgetCardTrackDelegate = this.mCardTrackDelegate;
        widgetCardTrackDelegate.mEntered = false;
        widgetCardTrackDelegate.onInvisible();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        ItemInfo itemInfo = getItemInfo();
        // Drops the cached bitmap on the item info when the card leaves, before the host and
        // delegate are told.
        if (itemInfo != null) {
            itemInfo.bitmap = null;
        }
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onLeave();
        }
        this.mCardTrackDelegate.onLeave();
    }

    @Override
    public void onMIUIUpdate() {
        WidgetCardTrackDelegate widgetCardTrackDelegate = this.mCardTrackDelegate;
        // Refresh work for the delegate is queued on TaskScheduler with mode 2 rather than run
        // inline.
        RefreshRunnable refreshRunnable = new RefreshRunnable(widgetCardTrackDelegate, 2);
        Handler handler = MainThreadHandler.mainHandler;
        TaskScheduler.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onPause();
        }
        this.mCardTrackDelegate.onPause();
    }

    @Override
    public boolean onPushRefreshed(String from) {
        WidgetItem2 widgetItem2 = this.mHostView;
        // Without a host the push refresh is reported as not handled.
        return widgetItem2 != null && widgetItem2.onPushRefreshed(from);
    }

    @Override
    public void onResume() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onResume();
        }
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
    }

    @Override
    public void onScreenSizeChanged(int screenSize) {
        // The suffix is only built while tracing is on; otherwise it is empty and no title work is
        // done.
        String traceSuffix;
        if (Trace.isEnabled()) {
            ItemInfo itemInfo = getItemInfo();
            StringBuilder sb = new StringBuilder();
            sb.append(":");
            sb.append(itemInfo != null ? traceTitle(itemInfo.title) : "null");
            traceSuffix = sb.toString();
        } else {
            traceSuffix = "";
        }
        Trace.beginSection("PA#cardBaseSetup" + traceSuffix);
        // try/finally keeps beginSection and endSection paired even if setup throws.
        try {
            super.onScreenSizeChanged(screenSize);
        } finally {
            Trace.endSection();
        }
        if (this.mHostView != null) {
            // The host receives the layout params' width and height, which may be layout constants
            // rather than measured pixels.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            Trace.beginSection("PA#hostCardSizeChanged" + traceSuffix);
            try {
                this.mHostView.onCardSizeChanged(layoutParams.width, layoutParams.height);
            } finally {
                Trace.endSection();
            }
            WidgetItem2 widgetItem2 = this.mHostView;
            // Stack hosts also get the raw screen size after their card size has been updated.
            if (widgetItem2 instanceof StackHostView) {
                ((StackHostView) widgetItem2).onScreenSizeChanged(screenSize);
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.onVisible();
        }
        // At least half the card visible opens a dwell period. Only the first entry time is kept,
        // since mEnteredTime is set only while it is 0.
        if (this.mExposureProportion >= 0.5f) {
            WidgetCardTrackDelegate widgetCardTrackDelegate = this.mCardTrackDelegate;
            widgetCardTrackDelegate.mEntered = true;
            if (widgetCardTrackDelegate.mEnteredTime == 0) {
                widgetCardTrackDelegate.mEnteredTime = System.currentTimeMillis();
            }
        } else {
            // Less than half visible closes any open dwell period and clears the entered flag.
            this.mCardTrackDelegate.trackDwell(this.mCardTrackDelegate.mWidget);
            WidgetCardTrackDelegate widgetCardTrackDelegate2 = this.mCardTrackDelegate;
            widgetCardTrackDelegate2.mEntered = false;
        }
        this.mCardTrackDelegate.onVisible();
    }

    @Override
    public void onWidgetClick() {
    }

    @Override
    public void reFocusAccessibility() {
        super.reFocusAccessibility();
        WidgetItem2 widgetItem2 = this.mHostView;
        // The accessibility event goes to the host view itself, and only when the host is a View.
        if (widgetItem2 instanceof View) {
            ((View) widgetItem2).sendAccessibilityEvent(128);
        }
    }

    @Override
    public void replaceChild(View card, ItemInfo oldItem, ItemInfo newItem) {
        WidgetItem2 hostView = getHostView();
        if (hostView instanceof StackHostView) {
            StackHostView stackHostView = (StackHostView) hostView;
            if (card == null || newItem == null || oldItem == null) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("StackHostView", "StackHostView.updateCard: card is null");
                return;
            }
            if (!(card instanceof WidgetItem2)) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.i("StackHostView", "StackHostView.updateCard: card is not WidgetCard");
                return;
            }
            ArrayList arrayList = new ArrayList();
            List<View> currentOrderAllCards = stackHostView.getCurrentOrderAllCards();
            for (int i = 0; i < currentOrderAllCards.size(); i++) {
                DebugLog.logDebug("StackHostView", "StackHostView.updateCard: old index" + i + currentOrderAllCards.get(i).getTag());
            }
            ItemInfo itemInfo = oldItem.replaceTargetItemInfo;
            for (View view : currentOrderAllCards) {
                // Every stack card is cast to WidgetItem2, so every entry of
                // getCurrentOrderAllCards must implement it; matching is by reference, not equals.
                if (itemInfo == null || ((WidgetItem2) view).getItemInfo() != itemInfo) {
                    arrayList.add(view);
                } else {
                    card.setTag(oldItem);
                    arrayList.add(card);
                }
            }
            for (int i = 0; i < arrayList.size(); i++) {
                DebugLog.logDebug("StackHostView", "StackHostView.updateCard: new index" + i + ((View) arrayList.get(i)).getTag());
            }
            stackHostView.updateStack(arrayList);
            return;
        }
        super.replaceChild(card, oldItem, newItem);
    }

    @Override
    public void requestFirstMiuiUpdate() {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.requestFirstMiuiUpdate();
        }
    }

    @Override
    public void setDrawingCacheStatus(boolean forwardDraw) {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.setDrawingCacheStatus(forwardDraw);
        }
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        if (isStackInnerCard()) {
            // Cards inside a stack route through superSetFrame instead of the base class setFrame.
            return super.superSetFrame(left, top, right, bottom);
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public void setWidgetId(int id) {
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.setWidgetId(id);
        }
    }

    @Override
    public void setup(ViewGroup.LayoutParams params, ItemInfo itemInfo) {
        super.setup(params, itemInfo);
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.setup(params, itemInfo);
        }
        // Type 4 items lose padding and clipping and stop receiving click callbacks; the early
        // return skips the clipping below.
        if (itemInfo.itemType == 4) {
            setPadding(0, 0, 0, 0);
            setClipChildren(false);
            setClipToPadding(false);
            this.mClickDetector.listener = null;
            return;
        }
        // Every other item type clips children to bounds and padding.
        setClipChildren(true);
        setClipToPadding(true);
    }

    @Override
    public void startDrawSnapShot() {
        this.mDrawingSnapShot = true;
        WidgetItem2 widgetItem2 = this.mHostView;
        if (widgetItem2 != null) {
            widgetItem2.startDrawSnapShot();
        }
    }

    @Override
    public boolean touchIn(Rect displayBounds) {
        WidgetItem2 widgetItem2 = this.mHostView;
        return widgetItem2 != null && widgetItem2.touchIn(displayBounds);
    }

    public static void clearStackActionDrawable(WidgetCardView widgetCardView) {
        widgetCardView.stackActionDrawable = null;
    }

    public static void clearRunningFolme(WidgetCardView widgetCardView) {
        widgetCardView.mRunningFolme = null;
    }

    public WidgetCardTrackDelegate getCardTrackDelegate() {
        return this.mCardTrackDelegate;
    }

    /**
     * Cancels any running background animation, then installs a StackActionDrawable sized to the
     * current width and height if none exists. Entering animates padding from the cell padding to
     * 0 and the radius from the clip radius to the maximum dimension; exiting runs the reverse.
     */
    private void doCardViewBackGroundAnim(boolean isExit) {
        ICancelableStyle iCancelableStyle = this.mRunningFolme;
        if (iCancelableStyle != null) {
            iCancelableStyle.cancel();
            this.mRunningFolme = null;
        }
        if (this.stackActionDrawable == null) {
            StackActionDrawable stackActionDrawable = new StackActionDrawable(this.mContext, getWidth(), getHeight());
            this.stackActionDrawable = stackActionDrawable;
            setBackground(stackActionDrawable);
        }
        AnimConfig addListeners = new AnimConfig().setEase(-2, 0.95f, 0.35f).addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // Only an exit completion resets the background to color 0 and drops the drawable,
                // so the next animation creates a fresh one at the current size.
                if (isExit) {
                    WidgetCardView.this.setBackgroundColor(0);
                    WidgetCardView.clearStackActionDrawable(WidgetCardView.this);
                }
                // The running animation is forgotten on every completion so the next call has
                // nothing to cancel.
                WidgetCardView.clearRunningFolme(WidgetCardView.this);
            }

            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                UpdateInfo findByName = UpdateInfo.findByName(updateList, "drawablePadding");
                UpdateInfo findByName2 = UpdateInfo.findByName(updateList, "drawableRoundRadius");
                // Frames are applied only when both named values are present in the update.
                if (findByName == null || findByName2 == null) {
                    return;
                }
                float floatValue = findByName.getFloatValue();
                float floatValue2 = findByName2.getFloatValue();
                // An exit completion may already have cleared the drawable, so it is read again on
                // each frame.
                if (WidgetCardView.getStackActionDrawable(WidgetCardView.this) != null) {
                    StackActionDrawable stackActionDrawable2 = WidgetCardView.getStackActionDrawable(WidgetCardView.this);
                    stackActionDrawable2.roundRadius = floatValue2;
                    stackActionDrawable2.padding = floatValue;
                    stackActionDrawable2.invalidateSelf();
                }
            }
        });
        float clipRoundCornerRadius = getClipRoundCornerRadius();
        float dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.pa_stack_enter_exit_action_drawable_max_conor_radius);
        float dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.pa_cell_padding);
        if (!isExit) {
            // setTo jumps to the start values and to animates from there, so each run starts from
            // fixed values rather than from wherever a cancelled run stopped.
            this.mRunningFolme = Folme.useValue().setTo("drawablePadding", Float.valueOf(dimensionPixelSize2), "drawableRoundRadius", Float.valueOf(clipRoundCornerRadius)).to("drawablePadding", Float.valueOf(0.0f), "drawableRoundRadius", Float.valueOf(dimensionPixelSize), addListeners);
        } else {
            this.mRunningFolme = Folme.useValue().setTo("drawablePadding", Float.valueOf(0.0f), "drawableRoundRadius", Float.valueOf(dimensionPixelSize)).to("drawablePadding", Float.valueOf(dimensionPixelSize2), "drawableRoundRadius", Float.valueOf(clipRoundCornerRadius), addListeners);
        }
    }

    private void drawXSpaceBadge(Canvas canvas) {
        View xSpaceBadgeTarget;
        // No badge while a snapshot is drawn, for hosts that are not NeedDownloadCardView, or when
        // getXSpaceBadgeTarget finds no target.
        if (this.mDrawingSnapShot || !(this.mHostView instanceof NeedDownloadCardView) || (xSpaceBadgeTarget = getXSpaceBadgeTarget()) == null) {
            return;
        }
        // Loads the badge once and caches it; if loading returns null, nothing is drawn and the
        // load is retried on the next frame.
        if (this.mXSpaceBadge != null || (this.mXSpaceBadge = XSpaceBadgeHelper.loadBadgeDrawable(getContext())) != null) {
            XSpaceBadgeHelper.drawBadgeOnView(canvas, xSpaceBadgeTarget, this.mXSpaceBadge, ((NeedDownloadCardView) this.mHostView).getPreviewMaskColorFilter());
        }
    }

    @Nullable
    private View getXSpaceBadgeTarget() {
        // Called only after the NeedDownloadCardView check, so the host is non-null here; it must
        // be this card's direct child to get the badge.
        View contentView = (View) this.mHostView;
        if (contentView.getParent() != this) {
            return null;
        }
        Object tag = contentView.getTag();
        // Item info is taken from the host's tag when it holds one, and from this card otherwise.
        ItemInfo itemInfo = tag instanceof ItemInfo ? (ItemInfo) tag : getItemInfo();
        Rect rect = XSpaceBadgeHelper.INSTANCE.getTempBounds();
        // Only 1x1 MaML items that report isAppClone return the host as the badge target; every
        // other item returns null.
        if ((itemInfo instanceof MaMlItemInfo) && ((MaMlItemInfo) itemInfo).spanX == 1) {
            MaMlItemInfo maMlItemInfo = (MaMlItemInfo) itemInfo;
            if (maMlItemInfo.spanY == 1 && maMlItemInfo.isAppClone()) {
                return contentView;
            }
        }
        return null;
    }
}
