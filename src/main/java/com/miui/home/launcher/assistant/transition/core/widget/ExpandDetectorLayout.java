/*
 * A FrameLayout that turns a downward drag, started while its content is shrunk, into a gradual
 * expansion toward full display size, then settles into expanded or shrunk state with an
 * animation. On a shrunk touch-down, onInterceptTouchEvent records the down point and sizes. Past
 * the touch slop it decides whether to take the gesture, after which onTouchEvent feeds
 * FixedGestureDetector, whose onScroll, onFling and onUp map the vertical distance to a ratio from
 * 0 to 1. expandLayout applies each ratio by interpolating height, width and top padding, pushing
 * them to OnExpandLayoutListener and AssistHolderController. mMode and mExpanding together hold
 * the state; start callbacks set mExpanding, end callbacks clear it.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.ui.widget.FixedGestureDetector;
import com.miui.personalassistant.config.PALog;
import app.memory.MemoryManager;
import com.miui.personalassistant.util.Device;

import miui.view.animation.SineEaseOutInterpolator;

/**
 * Subclasses decide whether a downward drag may be intercepted and how the shrink indicator is
 * shown. Nothing moves until a listener is set, because every entry point checks for it first.
 */
public abstract class ExpandDetectorLayout extends FrameLayout implements FixedGestureDetector.OnFixedGestureListener {
    private static final String TAG = "ExpandDetectorLayout";

    public static final int TYPE_SHRINK = 0;
    public static final int TYPE_EXPAND = 1;
    protected Context mContext;
    /**
     * 手势驱动
     */

    private FixedGestureDetector mGestureDetector;
    private float mTouchSlop;

    /**
     * @see #TYPE_SHRINK
     * @see #TYPE_EXPAND
     */

    protected int mMode;
    private OnExpandLayoutListener mExpandLayoutListener;
    /**
     * When true, onScroll, onFling and onUp return false without moving the layout. It is set at
     * touch-down when not shrunk, or on the first move when the finger has not gone down.
     */
    private boolean mSkipEventFlow;

    private SineEaseOutInterpolator mSineEaseOutInterpolator;
    /**
     * Top of the shrunk layout, taken from the listener at each shrunk touch-down; the padding
     * falls linearly from this value to 0 as the ratio goes from 0 to 1.
     */
    protected float mCurrentShrinkTop;
    private int mShrinkHeight;
    private int mShrinkWidth;
    private int mTargetExpandWidth;
    private int mTargetExpandHeight;
    /**
     * Drag distance that maps to ratio 1: a quarter of the display height without the navigation
     * bar, recomputed at each shrunk touch-down. For example, 2400 px gives 600.
     */
    protected int mMaxScrollY;
    private ValueAnimator mShrinkAnimator;
    private ValueAnimator mExpandAnimator;
    /**
     * Ratio applied by the last expandLayout call; used to skip repeated frames and to tell the
     * direction when a transition begins.
     */
    private float mLastExpandRatio;
    /**
     * True from onExpandStart or onShrinkStart until the matching end callback, in either
     * direction.
     */
    private boolean mExpanding;
    private float mCurShrinkDownX;
    private float mCurShrinkDownY;
    /**
     * Movement from the down point in px; -1 marks that the intercept decision for this gesture
     * has been made.
     */
    private float mDistance;
    /**
     * Set by onDown so that the first MOVE in onTouchEvent is handled specially and not passed to
     * the detector.
     */
    private boolean mInterceptDown;
    /**
     * Passed to onShrinkEnd; updated whenever startShrinkWithDuration begins a shrink.
     */
    private ShrinkSource mShrinkSource = ShrinkSource.GESTURE;

    public enum ShrinkSource {
        BACK, HOME, GESTURE, CLICK
    }

    private static final long ANIMATION_DURATION = 350;

    public ExpandDetectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mGestureDetector = new FixedGestureDetector(context, this);
        // With long press off, a finger held before dragging does not fire onLongPress.
        mGestureDetector.setIsLongpressEnabled(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMode = TYPE_SHRINK;
        mSineEaseOutInterpolator = new SineEaseOutInterpolator();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action is handled, so one press of back starts one shrink; other actions
        // fall through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isExpanded()) {
                return onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return processInterceptDown(ev);
            case MotionEvent.ACTION_MOVE:
                return processInterceptMove(ev);
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        PALog.d(TAG, "requestDisallowInterceptTouchEvent " + disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onTouchEvent " + event.getAction() + " " + event.getRawY() + " " + event.getPointerCount());

        // First MOVE after onDown: if the finger has not moved down from the down point while
        // shrunk, the rest of the gesture is skipped. This event bypasses the detector either way.
        if (mInterceptDown && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getRawY() - mCurShrinkDownY <= 0 && isShrinked()) {
                mSkipEventFlow = true;
            }
            mInterceptDown = false;
            return super.onTouchEvent(event);
        }

        if (null != mGestureDetector) {
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        PALog.d(TAG, "onDown curDownY = " + event.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);

        mInterceptDown = true;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        PALog.d(TAG, "onSingleTapUp " + ev);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent ev) {
        PALog.d(TAG, "onShowPress " + ev);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PALog.d(TAG, "onScroll mSkipEventFlow = " + mSkipEventFlow + " distanceY = " + distanceY + " curRawY = " + e2.getRawY() + " mCurShrinkDownY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }
        // Distance is measured from the down point saved in processInterceptDown, not from e1.
        // With mMaxScrollY 600, dy 300 gives ratio 0.5 and dy 900 is clamped to 1; zero or upward
        // movement draws the fully shrunk frame.
        float dy = getCurrentDistanceY(e2);
        if (dy > 0) {
            float ratio = dy / mMaxScrollY;
            ratio = ratio > 1.0f ? 1.0f : ratio;
            expandLayout(ratio, dy);
        } else {
            expandLayout(0f, 0);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        PALog.d(TAG, "onLongPress " + e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PALog.d(TAG, "onFling mSkipEventFlow = " + mSkipEventFlow + " velocityY = " + velocityY + " curRawY = " + e2.getRawY() + " downY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }
        float dy = getCurrentDistanceY(e2);
        // Any downward fling expands. A fling with no downward velocity still expands once dy is
        // past 80% of mMaxScrollY (480 of 600); otherwise it shrinks.
        if (velocityY > 0) {
            startExpand(dy);
        } else if (dy > getThresholdYOnFling()) {
            startExpand(dy);
        } else {
            startShrink(dy, ShrinkSource.GESTURE);
        }
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        PALog.d(TAG, "onUp mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + event.getRawY() + " downY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }
        float dy = getCurrentDistanceY(event);
        // The release threshold is a third of mMaxScrollY, so with 600 a release past 200 px
        // expands and anything shorter shrinks.
        if (dy > getThresholdYOnUp()) {
            startExpand(dy);
        } else {
            startShrink(dy, ShrinkSource.GESTURE);
        }
        return true;
    }

    private float getCurrentDistanceY(MotionEvent ev) {
        return ev.getRawY() - mCurShrinkDownY;
    }

    protected void setSkipEventFlow(boolean b) {
        PALog.d(TAG, "setSkipEventFlow " + b);
        mSkipEventFlow = b;
    }

    private boolean processInterceptDown(MotionEvent ev) {
        PALog.d(TAG, "processInterceptDown " + ev.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);
        // Without a listener no state is recorded and the down is never intercepted.
        if (!checkValidityOfExpandLayoutListener()) {
            return false;
        }

        // Resets per-gesture state and takes a snapshot of shrunk geometry and full-screen target;
        // every frame until the next shrunk touch-down interpolates between these values.
        if (isShrinked()) {
            mLastExpandRatio = 0f;
            mSkipEventFlow = false;
            mDistance = 0;
            mInterceptDown = false;
            mCurShrinkDownX = ev.getRawX();
            mCurShrinkDownY = ev.getRawY();
            mCurrentShrinkTop = mExpandLayoutListener.getShrinkLayoutTop();
            mShrinkHeight = mExpandLayoutListener.getShrinkLayoutHeight();
            mShrinkWidth = mExpandLayoutListener.getShrinkLayoutWidth();
            mTargetExpandHeight = Device.getRealDisplayHeightWithoutNav(mContext);
            mTargetExpandWidth = Device.getDisplayWidth(mContext);
            mMaxScrollY = mTargetExpandHeight / 4;
        } else {
            // Not shrunk: the gesture flow is skipped for this touch.
            mSkipEventFlow = true;
        }
        PALog.d(TAG, "processInterceptDown mSkipEventFlow = " + mSkipEventFlow + " mCurShrinkDownY = " + mCurShrinkDownY + " mMaxScrollY = " + mMaxScrollY);
        // Touch-down is never intercepted, so children still receive it.
        return false;
    }

    private boolean processInterceptMove(MotionEvent ev) {
        PALog.d(TAG, "processInterceptMove " + ev.getRawY() + " mDistance = " + mDistance + " mExpanding = " + mExpanding + " isExpanded = " + isExpanded());
        // Once the decision is made, later moves intercept only while a transition is in progress.
        if (mDistance == -1) {
            return mExpanding;
        }

        float x1 = mCurShrinkDownX;
        float y1 = mCurShrinkDownY;
        float x2 = ev.getRawX();
        float y2 = ev.getRawY();
        float dy = y2 - y1;
        float dx = Math.abs(x2 - x1);
        float absDy = Math.abs(y2 - y1);
        // Straight-line distance from the down point; the absolute values do not change the
        // squares.
        mDistance = (float) Math.sqrt(dx * dx + absDy * absDy);
        if (mDistance < mTouchSlop) {
            return false;
        }

        mDistance = -1;

        PALog.d(TAG, "processInterceptMove mMode = " + mMode + " dy = " + dy + " absDx = " + absDy);
        // In shrink mode, a drag that goes up or has no vertical movement is never intercepted,
        // leaving it to children.
        if (mMode == TYPE_SHRINK && dy <= 0) {
            return false;
        }

        // A downward drag is taken only if the subclass allows it and the layout is settled in
        // shrunk state.
        return isInterceptTouchEvent() && isShrinked();
    }

    public void expandLayout(float ratio, float dy) {
        PALog.d(TAG, "expandLayout mLastExpandRatio = " + mLastExpandRatio + " ratio = " + ratio + " dy = " + dy + " mExpanding = " + mExpanding);
        // Drops duplicate frames while a transition is running.
        if (mExpanding && mLastExpandRatio == ratio) {
            return;
        }

        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }

        // First frame of a transition: a ratio above the last one starts an expand; an equal or
        // lower one starts a shrink.
        if (!mExpanding) {
            if (ratio > mLastExpandRatio) {
                onExpandStart();
            } else {
                onShrinkStart();
            }
        }

        // With a shrunk top of 300, ratio 0.5 gives padding 150 and ratio 1 gives 0.
        int padding = Math.round(mCurrentShrinkTop * (1f - ratio));
        // With a top at or above the parent edge, the list scrolls by getTop() minus padding.
        // Otherwise the card padding goes from 0 at ratio 0 to minus the top at ratio 1; for
        // example, top 300 and ratio 0.5 gives -150.
        if (mCurrentShrinkTop <= 0) {
            AssistHolderController.getInstance().scrollAssistListBy(getTop() - padding);
        } else {
            AssistHolderController.getInstance().setDisplayCardPadding((int) (padding - mCurrentShrinkTop));
        }

        // Linear interpolation: shrunk height 800, target 2200 and ratio 0.5 give 1500; width
        // follows the same rule.
        int height = Math.round(mShrinkHeight + (mTargetExpandHeight - mShrinkHeight) * ratio);
        int width = Math.round(mShrinkWidth + (mTargetExpandWidth - mShrinkWidth) * ratio);
        mExpandLayoutListener.onLayoutExpand(ratio, height, width, padding);

        // The indicator shows only in the last 5%, with alpha rising from 0 at 0.95 through 0.5 at
        // 0.975 to 1 at ratio 1.
        if (ratio >= 0.95) {
            onShrinkIndicatorChange(true, 1f - (1f - ratio) * 20);
        } else {
            onShrinkIndicatorChange(false, 0f);
        }
        mLastExpandRatio = ratio;
    }

    /**
     * 展开大 card
     */
    public void startExpand(float dy) {
        PALog.d(TAG, "startExpand dy = " + dy);
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }

        // No downward distance: snaps shrunk without animation, and sends the end callback only if
        // a transition had started.
        if (dy <= 0) {
            expandLayout(0, 0);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        }

        // At or past the full distance, snaps expanded without animation.
        if (dy >= mMaxScrollY) {
            expandLayout(1f, mMaxScrollY);
            mMode = TYPE_EXPAND;
            if (mExpanding) {
                onExpandEnd();
            }
            return;
        }

        if (isExpandAnimating()) {
            PALog.e(TAG, "startExpand dy = " + dy + " animation is started or running!");
            return;
        }

        // The animation starts from the current ratio, and its duration scales with what remains:
        // dy 300 of 600 starts at 0.5 and runs 175 ms.
        float startValue = dy / mMaxScrollY;
        mExpandAnimator = ValueAnimator.ofFloat(startValue, 1f);
        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float height = mMaxScrollY * ratio;
                expandLayout(ratio, height);
            }
        });
        mExpandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Mode is set before onExpandEnd clears mExpanding, so isExpanded is true once
                // listeners are told.
                mMode = TYPE_EXPAND;
                onExpandEnd();
            }
        });
        mExpandAnimator.setInterpolator(mSineEaseOutInterpolator);
        long duration = (long) ((1f - startValue) * ANIMATION_DURATION);
        mExpandAnimator.setDuration(duration);
        mExpandAnimator.start();
    }

    /**
     * 按默认时长
     */
    public void startShrink(float dy, ShrinkSource source) {
        startShrinkWithDuration(dy, ANIMATION_DURATION, source);
    }

    public void startShrinkWithDuration(float dy, long duration, ShrinkSource source) {
        PALog.d(TAG, "startShrink dy = " + dy + " source = " + source);
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }

        // Same snap rule as startExpand, but the source is still recorded so onShrinkEnd reports
        // it.
        if (dy <= 0) {
            mShrinkSource = source;
            expandLayout(0f, 0f);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        }

        if (isShrinkAnimating()) {
            PALog.e(TAG, "startShrink dy = " + dy + " animation is started or running!");
            return;
        }

        mShrinkSource = source;
        // The start ratio is clamped to 1, and the duration scales by it: 350 ms from full
        // expansion, 175 ms from half.
        float startValue = dy > mMaxScrollY ? mMaxScrollY : dy;
        startValue = startValue / mMaxScrollY;
        mShrinkAnimator = ValueAnimator.ofFloat(startValue, 0f);
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float height = mMaxScrollY * ratio;
                expandLayout(ratio, height);
            }
        });
        mShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMode = TYPE_SHRINK;
                onShrinkEnd();
            }
        });
        mShrinkAnimator.setInterpolator(mSineEaseOutInterpolator);
        duration = (long) (duration * startValue);
        mShrinkAnimator.setDuration(duration);
        mShrinkAnimator.start();
    }

    public boolean onBackPressed() {
        PALog.d(TAG, "dispatchKeyEvent onBackPressed");
        if (mMode == TYPE_EXPAND) {
            // Passing mMaxScrollY starts the shrink from ratio 1 with the full duration.
            startShrink(mMaxScrollY, ShrinkSource.BACK);
            return true;
        }
        return false;
    }

    protected abstract boolean isInterceptTouchEvent();

    public boolean isShrinkAnimating() {
        return null != mShrinkAnimator && (mShrinkAnimator.isStarted() || mShrinkAnimator.isRunning());
    }

    public boolean isExpandAnimating() {
        return null != mExpandAnimator && (mExpandAnimator.isStarted() || mExpandAnimator.isRunning());
    }


    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    /**
     * Counts as expanded or shrunk only when settled, not mid-transition.
     */
    public boolean isExpanded() {
        return mMode == TYPE_EXPAND && !mExpanding;
    }

    public boolean isShrinked() {
        return mMode == TYPE_SHRINK && !mExpanding;
    }


    public boolean isExpanding() {
        return mExpanding;
    }

    public void setExpandLayoutListener(OnExpandLayoutListener expandLayoutListener) {
        mExpandLayoutListener = expandLayoutListener;
    }

    public float getThresholdYOnUp() {
        // Integer division before widening: 601 gives 200, not 200.33.
        return mMaxScrollY / 3;
    }

    public float getThresholdYOnFling() {
        return 0.8f * (float) mMaxScrollY;
    }

    protected abstract void onShrinkIndicatorChange(boolean showIndicator, float alpha);

    protected void onShrinkStart() {
        PALog.d(TAG, "onShrinkStart");
        mExpanding = true;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onShrinkStart();
        }
    }

    protected void onShrinkEnd() {
        PALog.d(TAG, "onShrinkEnd");
        mExpanding = false;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onShrinkEnd(mShrinkSource);
        }

        // Trims background memory after each settled shrink; onExpandEnd does the same.
        MemoryManager.trimBackground();
    }

    protected void onExpandStart() {
        PALog.d(TAG, "onExpandStart");
        mExpanding = true;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onExpandStart();
        }
    }

    protected void onExpandEnd() {
        PALog.d(TAG, "onExpandEnd");
        mExpanding = false;
        if (checkValidityOfExpandLayoutListener()) {
            mExpandLayoutListener.onExpandEnd();
        }

        MemoryManager.trimBackground();
    }

    private boolean checkValidityOfExpandLayoutListener() {
        if (null == mExpandLayoutListener) {
            PALog.w(TAG, "checkValidityOfExpandLayoutListener mExpandLayoutListener is null");
            return false;
        }
        return true;
    }

    public interface OnExpandLayoutListener {

        void onShrinkStart();

        void onShrinkEnd(ShrinkSource shrinkSource);

        void onExpandStart();

        void onExpandEnd();

        /**
         * scrollHeight receives the interpolated top padding from expandLayout.
         */
        void onLayoutExpand(float ratio, int childHeight, int childWidth, int scrollHeight);

        int getShrinkLayoutHeight();

        int getShrinkLayoutWidth();

        int getShrinkLayoutTop();
    }

}
