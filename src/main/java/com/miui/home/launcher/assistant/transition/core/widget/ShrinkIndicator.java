/*
 * Turns an upward drag on this indicator into shrinking a bound ExpandDetectorLayout, and a
 * release or fling into a shrink or expand animation. On each down, processDownEvent checks that a
 * detector is bound, expanded and not animating; if not, mSkipEventFlow makes every gesture
 * callback return false. onInterceptTouchEvent takes the gesture once the finger passes touch slop
 * moving up and mostly vertically. onTouchEvent then feeds events to FixedGestureDetector, whose
 * onScroll, onUp and onFling callbacks drive the detector. bindExpandDetector must be called
 * first, or no gesture has any effect.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.ui.widget.FixedGestureDetector;
import com.miui.personalassistant.config.PALog;

public class ShrinkIndicator extends LinearLayout implements FixedGestureDetector.OnFixedGestureListener {

    protected static final String TAG = "ShrinkIndicator";

    private FixedGestureDetector mGestureDetector;
    private ExpandDetectorLayout mExpandDetector;
    /**
     * Distance from the down point while the slop decision is pending; processDownEvent sets it to
     * 0 and it is set to -1 once the decision is made.
     */
    private float mDistance;
    private float mCurrentDownY;
    private float mCurrentDownX;
    /**
     * Read from the detector at each down, so a whole gesture uses one full height.
     */
    private float mMaxScrollY;
    /**
     * Set by onDown and cleared after the first move reaches onTouchEvent, so only that move runs
     * the direction check.
     */
    private boolean mInterceptDown;
    /**
     * When true, the gesture callbacks ignore the rest of the gesture; it is reset at the next
     * valid down.
     */
    private boolean mSkipEventFlow;

    protected Context mContext;

    public ShrinkIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new FixedGestureDetector(context, this);
        // With long press off, a finger held still never fires onLongPress in the middle of a
        // drag.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Returns true only once per gesture, on the first move past slop that goes up and is mostly
     * vertical. Any other direction hands the gesture back to the parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PALog.d(TAG, "onIndterceptTouchEvent down " + ev.getRawY());
                processDownEvent(ev);
                // A valid gesture is claimed at down so the parent cannot take it before the slop
                // decision. It is released on the first move past slop that is not an upward,
                // mostly vertical drag.
                if (!mSkipEventFlow) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PALog.d(TAG, "onInterceptTouchEvent move " + ev.getRawY());
                if (mDistance != -1) {
                    float dy = ev.getRawY() - mCurrentDownY;
                    float absX = Math.abs(ev.getRawX() - mCurrentDownX);
                    float absY = Math.abs(ev.getRawY() - mCurrentDownY);
                    mDistance = (float) Math.sqrt(absX * absX + absY * absY);
                    if (mDistance < ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                        break;
                    } else {
                        // Example: dx 100 and dy -60 is intercepted because 60 >= 57; dx 100 and
                        // dy -50 releases the parent.
                        mDistance = -1;
                    }
                    // an upward, mostly vertical move is intercepted here
                    if (dy < 0 && absY >= absX * 0.57f) {
                        return true;
                    } else {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            PALog.w(TAG, "onInterceptTouchEvent(move) getParent is null!");
                        }
                    }
                }
        }

        // DOWN and moves that are not intercepted fall through here.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The first move after onDown is checked here instead of going to the gesture detector. A
     * downward or sideways move while expanded sets mSkipEventFlow and gives the gesture back to
     * the parent. All other events go to FixedGestureDetector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        PALog.d(TAG, "onTouchEvent " + event.getAction() + " " + event.getRawY()
                + " mInterceptDown " + mInterceptDown + " " + event.getPointerCount());
        if (mInterceptDown && event.getAction() == MotionEvent.ACTION_MOVE) {

            float dy = event.getRawY() - mCurrentDownY;
            float absY = Math.abs(event.getRawY() - mCurrentDownY);
            float absX = Math.abs(event.getRawX() - mCurrentDownX);

            PALog.d(TAG, "onTouchEvent dy = " + dy + " absDx = " + absX + (mExpandDetector != null ? " isExpanded = " + mExpandDetector.isExpanded() : " expandableLayout is null!"));

            // a downward or mostly horizontal move while expanded is handed back to the parent
            if ((dy >= 0 || absY < absX * 0.57f) && mExpandDetector != null && mExpandDetector.isExpanded()) {
                mSkipEventFlow = true;
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Clearing the flag sends every later move to the gesture detector.
            mInterceptDown = false;
        } else {
            // grab touch event
            if (mGestureDetector != null) {
                result = mGestureDetector.onTouchEvent(event);
                PALog.d(TAG, "onTouchEvent mGestureDetector result = " + result);
            } else {
                result = super.onTouchEvent(event);
                PALog.d(TAG, "onTouchEvent super result = " + result);
            }

            return result;
        }

        // The first move is never passed to the gesture detector.
        return super.onTouchEvent(event);
    }

    /**
     * Returning true lets the gesture detector keep delivering scroll, up and fling for this
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        PALog.d(TAG, "onDown curRawY = " + e.getRawY());
        mInterceptDown = true;

        return true;
    }

    /**
     * The layout follows the finger. A drag at or below the down point keeps it fully expanded.
     * Example: mMaxScrollY 400 and dy -100 give fraction 0.25, so expandLayout(0.75, 300); dy -600
     * is clamped to fraction 1, so expandLayout(0, 0).
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PALog.d(TAG, "onScroll mSkipEventFlow = " + mSkipEventFlow
                + " curRawY = " + e2.getRawY()
                + " mCurrentDownY = " + mCurrentDownY
                + " mMaxScrollY = " + mMaxScrollY);

        if (mSkipEventFlow) {
            return false;
        }

        float dy = getCurrentDistanceY(e2);
        if (dy >= 0) {
            mExpandDetector.expandLayout(1.0f, mMaxScrollY);
        } else {
            float shrinkFraction = Math.abs(dy) / mMaxScrollY;
            if (shrinkFraction > 1) {
                shrinkFraction = 1;
            }

            mExpandDetector.expandLayout(1 - shrinkFraction, (1 - shrinkFraction) * mMaxScrollY);
        }

        return true;
    }

    /**
     * When the finger lifts above the down point past the detector's threshold, the layout shrinks
     * from its remaining height; otherwise it expands back. Example: mMaxScrollY 400, dy -150 and
     * threshold 100 give startShrink(250).
     */
    @Override
    public boolean onUp(MotionEvent e) {
        PALog.d(TAG, "onUp mSkipEventFlow = " + mSkipEventFlow
                + " curRawY = " + e.getRawY()
                + " mCurrentDownY = " + mCurrentDownY);
        if (mSkipEventFlow) {
            return false;
        }

        float dy = getCurrentDistanceY(e);

        if (dy < 0) {
            if (Math.abs(dy) > mExpandDetector.getThresholdYOnUp()) {
                mExpandDetector.startShrink(mMaxScrollY - Math.abs(dy), ExpandDetectorLayout.ShrinkSource.GESTURE);
            } else {
                mExpandDetector.startExpand(mMaxScrollY - Math.abs(dy));
            }
        } else {
            mExpandDetector.startExpand(mMaxScrollY);
        }
        return true;
    }

    /**
     * An upward fling (negative velocityY) after an upward drag shrinks the layout whatever the
     * distance. A downward fling shrinks it only when the drag passed the fling threshold;
     * otherwise the layout expands.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PALog.d(TAG, "onFling mSkipEventFlow = " + mSkipEventFlow
                + " curRawY = " + e2.getRawY()
                + " mCurrentDownY = " + mCurrentDownY
                + " velocityY = " + velocityY);

        if (mSkipEventFlow) {
            return false;
        }

        float dy = getCurrentDistanceY(e2);
        if (dy < 0) {
            if (velocityY < 0) {
                mExpandDetector.startShrink(mMaxScrollY - Math.abs(dy), ExpandDetectorLayout.ShrinkSource.GESTURE);
            } else if (Math.abs(dy) > mExpandDetector.getThresholdYOnFling()) {
                mExpandDetector.startShrink(mMaxScrollY - Math.abs(dy), ExpandDetectorLayout.ShrinkSource.GESTURE);
            } else {
                mExpandDetector.startExpand(mMaxScrollY - Math.abs(dy));
            }
        } else {
            mExpandDetector.startExpand(mMaxScrollY);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        PALog.d(TAG, "onShowPress " + e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PALog.d(TAG, "onSingleTapUp " + e);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        PALog.d(TAG, "onLongPress " + e);
    }

    /**
     * Raw Y grows downward, so a negative result means the finger is above the down point.
     */
    private float getCurrentDistanceY(MotionEvent e2) {
        return e2.getRawY() - mCurrentDownY;
    }

    /**
     * Resets the state for each gesture. If no usable detector is found, the gesture is marked to
     * be skipped and the rest of the state is left unchanged.
     */
    private void processDownEvent(MotionEvent ev) {
        PALog.d(TAG, "processDownEvent mSkipEventFlow = " + mSkipEventFlow);

        if (!checkValidityOfExpandDetector()) {
            mSkipEventFlow = true;
            return;
        } else {
            mSkipEventFlow = false;
        }
        mInterceptDown = false;
        // Zero, not -1, turns the slop check in onInterceptTouchEvent back on.
        mDistance = 0;
        mCurrentDownY = ev.getRawY();
        mCurrentDownX = ev.getRawX();
        mMaxScrollY = mExpandDetector.getMaxScrollY();
        PALog.d(TAG, "processDownEvent  mCurrentDownY = " + mCurrentDownY);
    }

    /**
     * True only when a detector is bound, expanded, and running neither its expand nor its shrink
     * animation.
     */
    private boolean checkValidityOfExpandDetector() {
        boolean result = false;

        if (mExpandDetector == null) {
            PALog.w(TAG, "checkValidityOfExpandDetector Must bind ExpandableLayout!");
            return false;
        }

        PALog.d(TAG, "checkValidityOfExpandDetector expandLayout isExpanded = " + mExpandDetector.isExpanded()
                + " isExpandAnimating = " + mExpandDetector.isExpandAnimating()
                + " isShrinkAnimating = " + mExpandDetector.isShrinkAnimating());

        if (mExpandDetector.isExpanded()
                && !(mExpandDetector.isExpandAnimating() || mExpandDetector.isShrinkAnimating())) {
            result = true;
        }
        return result;
    }

    /**
     * Must be called before gestures or startShrink can have any effect.
     */
    public void bindExpandDetector(ExpandDetectorLayout layout) {
        mExpandDetector = layout;
    }

    /**
     * Shrinks from full height with the CLICK source, but only under the same conditions that a
     * gesture needs.
     */
    public void startShrink() {
        if (checkValidityOfExpandDetector()) {
            mExpandDetector.startShrink(mExpandDetector.getMaxScrollY(), ExpandDetectorLayout.ShrinkSource.CLICK);
        }
    }
}
