package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.miui.personalassistant.config.PALog;

/**
 * A ListView that measures to the full height of its content.
 */
public class NestedListView extends ListView {

    private static final String TAG = "SettingListView";
    /**
     * Defaults to false, so the list does not scroll until setScrollingEnabled(true) is called.
     */
    private boolean mScrollable;
    private int mTouchItemPosition;

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeightSpec = MeasureSpec.AT_MOST;
        // This ignores the parent's height limit so the list measures all of its rows, for use
        // inside another scrolling container.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, measureHeightSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollingEnabled(boolean scrollable) {
        mScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * When scrolling is disabled, move events are consumed, and the press is cancelled
     * if the pointer leaves the item that was touched down.
     * @param ev ev
     * @return dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isScrollable()) {
            int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the item under the finger, so later events can tell whether the
                    // pointer left it.
                    mTouchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mTouchItemPosition) {
                        setPressed(false);
                        // a value pointToPosition never returns, so the following up is dropped
                        mTouchItemPosition = -2;
                    }
                    // Move events are always consumed here and never reach the ListView, so it
                    // cannot scroll.
                    return true;
                case MotionEvent.ACTION_UP:
                    if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mTouchItemPosition) {
                        // A release over a different item is swallowed, so no item click fires.
                        return true;
                    }
                    return super.dispatchTouchEvent(ev);
                // Other actions, such as cancel, pass through unchanged.
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Catches the IllegalStateException (pointerIndex out of range) that the
     * framework may throw while handling touch events.
     * @param ev ev
     * @return onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalStateException e) {
            PALog.e(TAG, "IllegalStateException", e);
        }

        // After an exception is caught, the event is still reported as handled.
        return true;
    }
}
