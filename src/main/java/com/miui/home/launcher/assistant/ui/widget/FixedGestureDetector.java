/*
 * A gesture detector that also reports up and cancel events that the base detector did not
 * consume, through an extra onUp callback on its listener. The listener goes to the base class for
 * the usual callbacks and is also kept here, so onUp can be reached after the base detector has
 * run.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miui.personalassistant.config.PALog;

public class FixedGestureDetector extends GestureDetector {

    private static final String TAG = "FixedGestureDetector";

    private OnFixedGestureListener mOnGestureListener;


    public FixedGestureDetector(Context context, OnFixedGestureListener listener) {
        super(context, listener);
        this.mOnGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PALog.d(TAG, "onTouchEvent pointerCount = " + ev.getPointerCount() + " action = " + ev.getActionMasked());
        final int action = ev.getActionMasked();
        // Cancel counts the same as up, so onUp also fires when a gesture is aborted.
        boolean pointerUp = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL;
        boolean handled = super.onTouchEvent(ev);
        // onUp's return value becomes the result only when the base detector returned false for an
        // up or cancel event.
        if (!handled && pointerUp) {
            return mOnGestureListener.onUp(ev);
        }
        return handled;
    }

    public interface OnFixedGestureListener extends OnGestureListener {
        /**
         * Notified when an up or cancel event occurs that the gesture detector did not handle.
         *
         * @param e The up motion event.
         */
        boolean onUp(MotionEvent e);
    }
}
