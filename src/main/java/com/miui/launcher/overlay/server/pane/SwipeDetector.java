package com.miui.launcher.overlay.server.pane;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns the touch events of one gesture on one axis into drag callbacks. A drag starts once the
 * finger passes the touch slop in a direction allowed by scrollConditions (bit 1: toward the
 * positive side, that is toward smaller x or y; bit 2: toward the negative side); while the pane
 * still settles and ignoreSlopWhenSettling is set, the drag starts at once.
 */
public class SwipeDetector {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int DIRECTION_POSITIVE = 1;
    public static final int DIRECTION_NEGATIVE = 2;
    /** Velocity in px per ms above which a release counts as a fling. */
    public static final float FLING_VELOCITY = 1.0f;

    public enum ScrollState {
        IDLE,
        DRAGGING,
        SETTLING
    }

    public interface Listener {
        /** @param start true when the drag starts from rest, false when it catches a settling pane */
        void onDragStart(boolean start);

        /** @param displacement distance moved along the axis since the drag started, in px */
        boolean onDrag(float displacement, float velocity);

        /** @param velocity px per ms along the axis; @param fling whether the release was a fling */
        void onDragEnd(float velocity, boolean fling);
    }

    public final Listener listener;
    public final int axis;
    public final float touchSlop;
    public ScrollState state = ScrollState.IDLE;
    public int scrollConditions;
    public boolean ignoreSlopWhenSettling;
    private float downX;
    private float downY;
    private float lastDisplacement;
    private float subtractDisplacement;
    private float velocity;
    private VelocityTracker velocityTracker;

    public SwipeDetector(Context context, Listener listener, int axis) {
        this.listener = listener;
        this.axis = axis;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setState(ScrollState newState) {
        Log.d("Launcher.SwipeDetector", "setState: " + state + " -> " + newState);
        if (newState == ScrollState.DRAGGING) {
            // A drag caught from rest begins where the slop was passed, so the pane does not jump.
            if (state == ScrollState.IDLE) {
                subtractDisplacement = lastDisplacement > 0 ? touchSlop : -touchSlop;
                if (ignoreSlopWhenSettling) {
                    subtractDisplacement = 0;
                }
                listener.onDragStart(true);
            } else if (state == ScrollState.SETTLING) {
                subtractDisplacement = lastDisplacement;
                listener.onDragStart(false);
            }
        }
        if (newState == ScrollState.SETTLING) {
            listener.onDragEnd(velocity, Math.abs(velocity) > FLING_VELOCITY);
        }
        state = newState;
    }

    private float axisValue(float dx, float dy) {
        return axis == HORIZONTAL ? dx : dy;
    }

    /** Whether the move may start a drag: past the slop (or no slop needed) in an allowed direction. */
    private boolean shouldScroll(float displacement) {
        if (state == ScrollState.SETTLING && ignoreSlopWhenSettling) {
            return true;
        }
        if (Math.abs(displacement) < touchSlop && !ignoreSlopWhenSettling) {
            return false;
        }
        // Positive means toward smaller coordinates.
        boolean positive = displacement < 0;
        return positive ? (scrollConditions & DIRECTION_POSITIVE) != 0 : (scrollConditions & DIRECTION_NEGATIVE) != 0;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastDisplacement = 0;
                velocity = 0;
                if (state == ScrollState.SETTLING && ignoreSlopWhenSettling) {
                    setState(ScrollState.DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                lastDisplacement = axisValue(event.getX() - downX, event.getY() - downY);
                velocityTracker.computeCurrentVelocity(1);
                velocity = axisValue(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                if (state != ScrollState.DRAGGING && shouldScroll(lastDisplacement)) {
                    setState(ScrollState.DRAGGING);
                }
                if (state == ScrollState.DRAGGING) {
                    listener.onDrag(lastDisplacement - subtractDisplacement, velocity);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == ScrollState.DRAGGING) {
                    setState(ScrollState.SETTLING);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
