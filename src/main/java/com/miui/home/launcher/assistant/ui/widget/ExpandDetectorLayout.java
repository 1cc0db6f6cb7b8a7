/*
 * Turns a downward drag that starts while the layout is shrunk into a continuous expand ratio,
 * then finishes it with an expand or shrink animation. At ACTION_DOWN the intercept path records
 * the touch point and the shrunk geometry from OnExpandLayoutListener. Once the finger passes the
 * touch slop downward it intercepts, and the detector's scroll, fling and up callbacks map the
 * vertical distance onto expandLayout, which also drives both ValueAnimators and pushes
 * interpolated height, width and top to the listener. mMode holds the resting state, mExpanding is
 * true between a start and an end callback, and the back key shrinks an expanded layout.
 */
package com.miui.home.launcher.assistant.ui.widget;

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
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;

import miui.view.animation.SineEaseOutInterpolator;

public abstract class ExpandDetectorLayout extends FrameLayout implements FixedGestureDetector.OnFixedGestureListener {
    private static final String TAG = "ExpandDetectorLayout";
    /**
     * Duration of an expand or shrink over the whole ratio range; partial animations scale it by
     * the share of the ratio still to cover.
     */
    private static final long ANIMATION_DURATION = 350;
    public static final int TYPE_SHRINK = 0;
    public static final int TYPE_EXPAND = 1;

    protected Context mContext;
    private FixedGestureDetector mGestureDetector;
    /**
     * Set in onDown and cleared by the first move that reaches onTouchEvent, so only that first
     * move is inspected there.
     */
    private boolean mInterceptDown;
    /**
     * Passed to the listener's onShrinkEnd; stays GESTURE until a shrink call stores its own
     * source.
     */
    private ShrinkSource mShrinkSource = ShrinkSource.GESTURE;

    public enum ShrinkSource {
        BACK, HOME, GESTURE, CLICK
    }

    /**
     * Distance from the down point while intercept is undecided, or -1 once the intercept decision
     * for the gesture has been taken.
     */
    private float mDistance;
    private float mTouchSlop;
    /**
     * Resting state, changed only when an expand or shrink finishes, never mid-drag.
     */
    protected int mMode;
    /**
     * Drag distance in pixels that maps to ratio 1, taken as a quarter of the display height at
     * each shrunk ACTION_DOWN.
     */
    protected int mMaxScrollY;

    /**
     * Last ratio applied; the next ratio is compared with it to choose expand-start or
     * shrink-start and to drop repeated frames.
     */
    private float mLastExpandRatio;
    protected float mCurrentShrinkTop;
    private int mShrinkHeight;
    private int mShrinkWidth;

    private int mTargetExpandHeight;
    private int mTargetExpandWidth;

    private float mCurShrinkDownX = 0;
    private float mCurShrinkDownY = 0;
    /**
     * While set, isExpanded and isShrinked are both false.
     */
    private boolean mExpanding;
    private SineEaseOutInterpolator mSineEaseOutInterpolator;

    public ExpandDetectorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new FixedGestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mMode = TYPE_SHRINK;
        mSineEaseOutInterpolator = new SineEaseOutInterpolator();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of back is consumed, and only in the settled expanded state;
        // otherwise the key passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isExpanded()) {
                return onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // DOWN never intercepts, it only prepares state; the decision is made on MOVE.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return processInterceptDown(event);
            case MotionEvent.ACTION_MOVE:
                return processInterceptMove(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        PALog.d(TAG, "requestDisallowInterceptTouchEvent " + disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onTouchEvent " + event.getAction() + " " + event.getRawY() + " " + event.getPointerCount());
        // Only the first move after onDown takes this branch: if the finger is not below its down
        // point while shrunk, scroll, fling and up ignore the rest of the gesture, and this move
        // goes to the default handler rather than the detector.
        boolean isActionMove = mInterceptDown && event.getAction() == MotionEvent.ACTION_MOVE;
        if (isActionMove) {
            if ((event.getRawY() - mCurShrinkDownY <= 0 && isShrinked())) {
                mSkipEventFlow = true;
            }
            mInterceptDown = false;
            return super.onTouchEvent(event);
        }
        // Every other event is fed to the gesture detector, which has this layout as its listener.
        return null != mGestureDetector ? mGestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        PALog.d(TAG, "onDown curDownY = " + event.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);
        mInterceptDown = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PALog.d(TAG, "onScroll mSkipEventFlow = " + mSkipEventFlow + " distanceY = " + distanceY + " curRawY = " + e2.getRawY() + " mCurShrinkDownY = " + mCurShrinkDownY);

        if (mSkipEventFlow) {
            return false;
        }

        // Distance uses raw screen Y from the intercept down point, so moving this layout does not
        // affect it. With mMaxScrollY 500, a 200 px drag gives ratio 0.4, 700 px is capped at 1,
        // and dragging above the down point snaps to 0.
        float distance = getCurrentDistanceY(e2);
        if (distance > 0) {
            float ratio = distance / mMaxScrollY;
            expandLayout(ratio > 1 ? 1 : ratio, distance);
        } else {
            expandLayout(0, 0);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PALog.d(TAG, "onFling mSkipEventFlow = " + mSkipEventFlow + " velocityY = " + velocityY + " curRawY = " + e2.getRawY() + " downY = " + mCurShrinkDownY);
        if (mSkipEventFlow) {
            return false;
        }

        float distance = getCurrentDistanceY(e2);
        // A downward fling always expands; an upward or zero fling still expands beyond 80% of
        // mMaxScrollY (400 of 500) and shrinks otherwise.
        if (velocityY > 0) {
            startExpand(distance);
        } else {
            if (distance > getThresholdYOnFling()) {
                startExpand(distance);
            } else {
                startShrink(distance, ShrinkSource.GESTURE);
            }
        }
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        PALog.d(TAG, "onUp mSkipEventFlow = " + mSkipEventFlow + " curRawY = " + event.getRawY() + " downY = " + mCurShrinkDownY);

        if (mSkipEventFlow) {
            return false;
        }

        float distance = getCurrentDistanceY(event);
        // A plain release expands past a third of mMaxScrollY (166 of 500, integer division) and
        // shrinks otherwise.
        if (distance > getThresholdYOnUp()) {
            startExpand(distance);
        } else {
            startShrink(distance, ShrinkSource.GESTURE);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        PALog.d(TAG, "onSingleTapUp " + event);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        PALog.d(TAG, "onShowPress " + event);

    }

    @Override
    public void onLongPress(MotionEvent event) {
        PALog.d(TAG, "onLongPress " + event);
    }


    private boolean mSkipEventFlow;

    /**
     * Lets subclasses switch the detector callbacks off or on for the current gesture; the next
     * shrunk ACTION_DOWN resets it to false.
     */
    protected void setSkipEventFlow(boolean skipEventFlow) {
        PALog.d(TAG, "setSkipEventFlow " + skipEventFlow);
        mSkipEventFlow = skipEventFlow;
    }

    private boolean processInterceptDown(MotionEvent event) {
        PALog.d(TAG, "processInterceptDown " + event.getRawY() + " mExpanding = " + mExpanding + " mMode = " + mMode);

        // Without a listener nothing is reset, so state from the previous touch stays.
        if (!checkValidityOfExpandLayoutListener()) {
            return false;
        }
        // A new drag can only begin from the settled shrunk state; the baseline and targets are
        // captured here, so the whole gesture uses one fixed geometry.
        if (isShrinked()) {
            mLastExpandRatio = 0;
            mSkipEventFlow = false;
            mDistance = 0;
            mInterceptDown = false;
            mCurShrinkDownX = event.getRawX();
            mCurShrinkDownY = event.getRawY();
            mCurrentShrinkTop = mExpandLayoutListener.getShrinkLayoutTop();
            mShrinkHeight = mExpandLayoutListener.getShrinkLayoutHeight();
            mShrinkWidth = mExpandLayoutListener.getShrinkLayoutWidth();
            mTargetExpandHeight = Device.getRealDisplayHeightWithoutNav(mContext);
            mTargetExpandWidth = Device.getDisplayWidth(mContext);
            // For example, a 2000 px display height gives 500 px per full expansion.
            mMaxScrollY = mTargetExpandHeight / 4;
        } else {
            // When expanded or mid-transition, the detector callbacks ignore this gesture.
            mSkipEventFlow = true;
        }
        PALog.d(TAG, "processInterceptDown mSkipEventFlow = " + mSkipEventFlow + " mCurShrinkDownY = " + mCurShrinkDownY + " mMaxScrollY = " + mMaxScrollY);
        // Always false, so children still receive the down event.
        return false;
    }

    private boolean processInterceptMove(MotionEvent event) {
        PALog.d(TAG, "processInterceptMove " + event.getRawY() + " mDistance = " + mDistance + " mExpanding = " + mExpanding + " isExpanded = " + isExpanded());
        // After the decision, later moves intercept only while a transition is in progress.
        if (mDistance == -1) {
            return mExpanding;
        }

        float downX = mCurShrinkDownX;
        float downY = mCurShrinkDownY;
        float dy = event.getRawY() - downY;
        float absDx = Math.abs(event.getRawX() - downX);
        float absDy = Math.abs(event.getRawY() - downY);
        // Straight-line distance from the down point, for example dx 6 and dy 8 give 10, compared
        // with the system touch slop.
        mDistance = (float) Math.sqrt(absDx * absDx + absDy * absDy);
        if (mDistance < mTouchSlop) {
            return false;
        }
        // Marks the decision as taken, so the slop check runs once per gesture.
        mDistance = -1;
        PALog.d(TAG, "processInterceptMove mMode = " + mMode + " dy = " + dy + " absDx = " + absDy);

        // An upward or purely horizontal drag from the shrunk state, or a subclass veto, leaves
        // the gesture to the children.
        if ((mMode == TYPE_SHRINK && dy <= 0) || !isInterceptTouchEvent()) {
            return false;
        }

        if (isShrinked()) {
            return true;
        }
        return false;
    }

    /**
     * Subclass veto, consulted once per gesture after the slop is passed; false leaves the touch
     * to children.
     */
    protected abstract boolean isInterceptTouchEvent();

    public void expandLayout(float ratio, float dy) {
        PALog.d(TAG, "expandLayout mLastExpandRatio = " + mLastExpandRatio + " ratio = " + ratio + " dy = " + dy + " mExpanding = " + mExpanding);

        // During a transition, frames that repeat the last ratio are dropped.
        if (mExpanding && mLastExpandRatio == ratio) {
            return;
        }

        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }

        // Outside a transition, the first frame starts one: a ratio above the last counts as
        // expanding, an equal or lower one as shrinking, and both set mExpanding.
        if (!mExpanding) {
            if (ratio > mLastExpandRatio) {
                onExpandStart();
            } else {
                onShrinkStart();
            }
        }

        // Top moves linearly from the shrunk top to 0, for example shrunk top 300 at ratio 0.5
        // gives 150.
        float pTop = mCurrentShrinkTop * (1 - ratio);
        int top = Math.round(pTop);
        // With a shrunk top at or above the origin, the assist list is scrolled; otherwise the
        // card padding is set to the negative offset, -150 in that example.
        if (mCurrentShrinkTop <= 0) {
            AssistHolderController.getInstance().scrollAssistListBy(getTop() - top);
        } else {
            AssistHolderController.getInstance().setDisplayCardPadding((int) (top - mCurrentShrinkTop));
        }
        // Sizes interpolate linearly, for example height 400 toward 2000 at ratio 0.5 gives 1200.
        int height = Math.round(mShrinkHeight + ((mTargetExpandHeight - mShrinkHeight) * ratio));
        int width = Math.round(mShrinkWidth + ((mTargetExpandWidth - mShrinkWidth) * ratio));
        mExpandLayoutListener.onLayoutExpand(ratio, height, width, top);

        // The indicator shows in the last 5% and fades in: alpha 0 at 0.95, 0.5 at 0.975, 1 at
        // ratio 1.
        if (ratio >= 0.95) {
            onShrinkIndicatorChange(true, (1 - 20 * (1 - ratio)));
        } else {
            onShrinkIndicatorChange(false, 0);
        }
        mLastExpandRatio = ratio;
    }

    protected abstract void onShrinkIndicatorChange(boolean visibility, float alpha);

    public void startExpand(float dy) {
        PALog.d(TAG, "startExpand dy = " + dy);
        // Distances at or beyond either end snap without animating. When the listener is set,
        // expandLayout has just set mExpanding through a start callback, so the check pairs the
        // end callback with it.
        if (dy <= 0) {
            expandLayout(0, 0);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        } else if (dy >= mMaxScrollY) {
            expandLayout(1, mMaxScrollY);
            mMode = TYPE_EXPAND;
            if (mExpanding) {
                onExpandEnd();
            }
            return;
        } else if (isExpandAnimating()) {
            PALog.e(TAG, "startExpand dy = " + dy + " animation is started or running!");
            return;
        }
        // Animation resumes from the current ratio over the remaining share of ANIMATION_DURATION,
        // so ratio 0.4 lasts 210 ms.
        float ratio = dy / mMaxScrollY;
        mExpandAnimator = ValueAnimator.ofFloat(ratio, 1);
        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float dy = ratio * mMaxScrollY;
                expandLayout(ratio, dy);
            }
        });
        mExpandAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mode becomes expanded only here, so isExpanded stays false until the animation
                // ends.
                mMode = TYPE_EXPAND;
                onExpandEnd();
            }
        });

        mExpandAnimator.setInterpolator(mSineEaseOutInterpolator);
        mExpandAnimator.setDuration((long) (ANIMATION_DURATION * (1 - ratio)));
        mExpandAnimator.start();
    }

    public void startShrink(float dy, ShrinkSource shrinkSource) {
        startShrinkWithDuration(dy, ANIMATION_DURATION, shrinkSource);
    }

    public void startShrinkWithDuration(float dy, long duration, ShrinkSource source) {

        PALog.d(TAG, "startShrink dy = " + dy + " source = " + source);

        // Only a lower snap exists here; larger distances are clamped below instead.
        if (dy <= 0) {
            mShrinkSource = source;
            expandLayout(0, 0);
            mMode = TYPE_SHRINK;
            if (mExpanding) {
                onShrinkEnd();
            }
            return;
        } else if (isShrinkAnimating()) {
            PALog.e(TAG, "startShrink dy = " + dy + " animation is started or running!");
            return;
        }
        // The source is stored on the snap path above and here on the animated path.
        mShrinkSource = source;
        // Duration scales with the ratio to cover: a shrink from mMaxScrollY takes the whole
        // duration, half that distance takes half.
        dy = dy > mMaxScrollY ? mMaxScrollY : dy;
        float ratio = dy / mMaxScrollY;
        mShrinkAnimator = ValueAnimator.ofFloat(ratio, 0);
        mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                float dy = ratio * mMaxScrollY;
                expandLayout(ratio, dy);
            }
        });
        mShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMode = TYPE_SHRINK;
                onShrinkEnd();
            }
        });
        mShrinkAnimator.setInterpolator(mSineEaseOutInterpolator);
        mShrinkAnimator.setDuration((long) (duration * ratio));
        mShrinkAnimator.start();
    }

    public boolean onBackPressed() {
        PALog.d(TAG, "dispatchKeyEvent onBackPressed");
        if (mMode == TYPE_EXPAND) {
            // Passing mMaxScrollY shrinks from ratio 1 over the full 350 ms, tagged BACK.
            startShrink(mMaxScrollY, ShrinkSource.BACK);
            return true;
        }
        return false;
    }

    public boolean isShrinkAnimating() {
        // isStarted is already true right after start(), even before the first frame, so a
        // just-started animator counts.
        return mShrinkAnimator != null && (mShrinkAnimator.isStarted() || mShrinkAnimator.isRunning());
    }

    public boolean isExpandAnimating() {
        return mExpandAnimator != null && (mExpandAnimator.isStarted() || mExpandAnimator.isRunning());
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    public boolean isExpanded() {
        return mMode == TYPE_EXPAND && !mExpanding;
    }

    public boolean isShrinked() {
        return mMode == TYPE_SHRINK && !mExpanding;
    }

    public boolean isExpanding() {
        return mExpanding;
    }

    /**
     * Positive when the finger is below the down point; raw Y matches how mCurShrinkDownY was
     * recorded.
     */
    private float getCurrentDistanceY(MotionEvent e2) {
        return e2.getRawY() - mCurShrinkDownY;
    }

    private OnExpandLayoutListener mExpandLayoutListener;
    private ValueAnimator mShrinkAnimator;
    private ValueAnimator mExpandAnimator;

    public void setExpandLayoutListener(OnExpandLayoutListener listener) {
        mExpandLayoutListener = listener;
    }

    public float getThresholdYOnUp() {
        // Integer division, so 500 gives 166.
        return mMaxScrollY / 3;
    }

    public float getThresholdYOnFling() {
        return mMaxScrollY * 0.8f;
    }

    /**
     * Supplies the shrunk geometry read at each shrunk ACTION_DOWN and receives per-frame geometry
     * plus start and end notices. When none is set, interception and expandLayout do nothing, and
     * the start and end hooks only update mExpanding.
     */
    public interface OnExpandLayoutListener {

        int getShrinkLayoutTop();

        int getShrinkLayoutHeight();

        int getShrinkLayoutWidth();

        void onLayoutExpand(float expandRatio, int height, int width, int top);

        void onShrinkStart();

        void onShrinkEnd(ShrinkSource shrinkSource);

        void onExpandStart();

        void onExpandEnd();
    }

    /**
     * mExpanding is set before notifying, so the listener already sees isExpanding true.
     */
    protected void onShrinkStart() {
        PALog.d(TAG, "onShrinkStart");
        mExpanding = true;
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }
        mExpandLayoutListener.onShrinkStart();
    }

    /**
     * Passes the source stored by the last shrink call that got past its own checks.
     */
    protected void onShrinkEnd() {
        PALog.d(TAG, "onShrinkEnd");
        mExpanding = false;
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }
        mExpandLayoutListener.onShrinkEnd(mShrinkSource);
    }

    protected void onExpandStart() {
        PALog.d(TAG, "onExpandStart");
        mExpanding = true;
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }
        mExpandLayoutListener.onExpandStart();
    }

    protected void onExpandEnd() {
        PALog.d(TAG, "onExpandEnd");
        mExpanding = false;
        if (!checkValidityOfExpandLayoutListener()) {
            return;
        }
        mExpandLayoutListener.onExpandEnd();
    }

    private boolean checkValidityOfExpandLayoutListener() {
        if (mExpandLayoutListener == null) {
            PALog.w(TAG, "checkValidityOfExpandLayoutListener mExpandLayoutListener is null");
            return false;
        }
        return true;
    }

}
