/*
 * Draws a sticky mark over a container view and animates it on touch: dispatchDraw asks the
 * callback for the card source and overlays the mark when it is sticky, while dispatchTouchEvent
 * passes touches to a Folme press animation. setCallback must be called before dispatchDraw.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.util.CardUiUtil;

import miuix.animation.Folme;

public class ContainerDelegate {
    private Callback mCallback;
    private View mContainer;

    interface Callback {
        CardSource getCardSource();
    }

    ContainerDelegate(View container) {
        this.mContainer = container;
    }

    void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    void dispatchDraw(Canvas canvas) {
        // A null card source skips the mark.
        if (mCallback.getCardSource() != null && mCallback.getCardSource().isSticky()) {
            CardUiUtil.drawStickyMark(mContainer.getContext(), canvas, mContainer);
        }
    }

    void dispatchTouchEvent(MotionEvent event) {
        if (mContainer == null) {
            return;
        }
        // Pressing shrinks the container to 96% with a fully transparent tint, so no color overlay
        // appears.
        Folme.useAt(mContainer).touch().setTint(0f, 0f, 0f, 0f).setScale(0.96f).onMotionEvent(event);
    }

    boolean onTouchEvent(MotionEvent event) {
        // Reports every touch as handled, whatever the event.
        return true;
    }
}
