/*
 * Detects whether a touch gesture on the host view is a sideways slide, so the host can decide
 * whether to intercept it. On ACTION_DOWN it records the start point and asks the parent not to
 * intercept. ACTION_MOVE events are then ignored until the finger has moved more than the touch
 * slop. After that, one decision is made per gesture: if the movement is mostly horizontal and the
 * listener does not veto it, parent interception is allowed again and true is returned.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.personalassistant.config.PALog;

public class SideSlipDetector {

    private static final String TAG = "SideSlipDetector";

    /**
     * A move counts as horizontal when dx * 0.57 > dy. For example, dx=100 and dy=50 gives 57 >
     * 50, so it is horizontal, while dx=100 and dy=60 is not.
     */
    public static final float RATE_SIDESLIP  = 0.57f;

    private Context mContext;
    private View mHostView;
    private int mTouchSlop;

    /**
     * Holds the distance from the down point while undecided. -1 marks that this gesture has
     * already been decided, and ACTION_DOWN resets it to 0.
     */
    private float mDistance;

    private float mLastMotionX;
    private float mLastMotionY;

    private OnSideSlipListener mListener;

    public SideSlipDetector(Context context, View hostView) {
        mContext = context;
        mHostView = hostView;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSideSlipListener(OnSideSlipListener listener) {
        mListener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        PALog.d(TAG, "onInterceptTouchEvent " + event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                mDistance = 0;
                // Keeps the parent from taking the gesture until this detector has judged its
                // direction.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is decided, later moves in it are not looked at again.
                if (mDistance != -1) {
                    float dx = Math.abs(event.getX() - mLastMotionX);
                    float dy = Math.abs(event.getY() - mLastMotionY);
                    mDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    PALog.i(TAG, "distance " + mDistance  + " dx " + dx + " dy " + dy);

                    // Still inside the slop, so return without deciding and try again on the next
                    // move.
                    if (mDistance < mTouchSlop) {
                        return false;
                    }
                    // The decision is final for this gesture whatever the outcome. A vertical or
                    // vetoed slide leaves the parent's disallow flag set.
                    mDistance = -1;

                    // A listener returning true blocks side-slip detection. With no listener,
                    // nothing is blocked.
                    boolean isIntercept = mListener == null ? false : mListener.onInterceptSideSlip();
                    boolean isSideSlip = dx * RATE_SIDESLIP > dy;
                    if (isSideSlip && !isIntercept) {
                        requestDisallowInterceptTouchEvent(false);
                        PALog.i(TAG, "onInterceptTouchEvent ACTION_MOVE 横滑");
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing when the host view is missing or detached from a parent.
     */
    private void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mHostView != null && mHostView.getParent() != null) {
            mHostView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public interface OnSideSlipListener {
        boolean onInterceptSideSlip();

    }
}
