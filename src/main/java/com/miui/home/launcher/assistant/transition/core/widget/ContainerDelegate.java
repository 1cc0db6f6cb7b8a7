/*
 * Holds a container view and a Callback so the container can hand drawing and touch work to it.
 * Only dispatchDraw acts: it draws a sticky mark over the container when the callback's card
 * source exists and reports isSticky. setCallback must come before the first dispatchDraw, because
 * mCallback is read without a null check.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.utils.CardUiUtil;

public class ContainerDelegate {
    private View mContainer;
    private Callback mCallback;

    public ContainerDelegate(View container) {
        mContainer = container;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void dispatchTouchEvent(MotionEvent event) {

    }

    public boolean onTouchEvent(MotionEvent event) {
        // Reports every event as handled.
        return true;
    }

    public void dispatchDraw(Canvas canvas) {
        if (mCallback.getCardSource() != null && mCallback.getCardSource().isSticky()) {
            CardUiUtil.drawStickyMark(mContainer.getContext(), canvas, mContainer);
        }
    }

    public interface Callback {

        CardSource getCardSource();
    }
}
