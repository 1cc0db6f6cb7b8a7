/*
 * Detects a short tap from raw touch events that are fed in one at a time. A tap is reported when
 * an up event arrives within 350 ms of the down event and without movement beyond the system touch
 * slop.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ClickDetector {

    /**
     * Taps held this long or longer are not reported as clicks.
     */
    private static final long LONG_CLICK_TIMEOUT_DEFAULT = 350;
    private final int mTouchSlop;

    private long mDownTimeMillis;
    private float mDownX;
    private float mDownY;
    private OnClickDetectListener mDetectListener;

    public ClickDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A zero down time marks that no gesture is pending. The next up event is ignored until a new
     * down event arrives.
     */
    private void reset() {
        mDownTimeMillis = 0;
        mDownX = 0;
        mDownY = 0;
    }

    public void onDetectEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTimeMillis = System.currentTimeMillis();
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of at least the touch slop on either axis cancels the pending click.
                // Later moves and the up event then find a down time of 0.
                final boolean isMoved = Math.abs(event.getX() - mDownX) >= mTouchSlop
                        || Math.abs(event.getY() - mDownY) >= mTouchSlop;
                if (isMoved) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returns without resetting. Down time is already 0 in the first case. In the
                // second case, no listener is set and the stored down state is left as it is.
                if (mDownTimeMillis == 0 || mDetectListener == null) {
                    return;
                }
                // Compares wall-clock times. For example, a down event at t and an up event at
                // t+200 ms fires the listener, while an up event at t+350 ms does not.
                if (System.currentTimeMillis() - mDownTimeMillis < LONG_CLICK_TIMEOUT_DEFAULT) {
                    mDetectListener.onClickDetected();
                }
                // fall through
            default:
                // Also runs after an up event, and for any other action such as cancel, so each
                // gesture starts from a cleared state.
                reset();
                break;
        }
    }

    public void setDetectListener(OnClickDetectListener listener) {
        mDetectListener = listener;
    }

    public interface OnClickDetectListener {
        void onClickDetected();
    }

}
