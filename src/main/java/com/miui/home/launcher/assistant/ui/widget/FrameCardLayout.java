/*
 * A frame layout that acts as a card container holding a CardSource and hands extra drawing and
 * touch work to a ContainerDelegate. The delegate is created only when inflation finishes, and the
 * draw and touch overrides below rely on it. It draws over the children, sees every touch event
 * before normal dispatch, and only gets touch events that the frame layout leaves unconsumed.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseContainer;

public class FrameCardLayout extends FrameLayout implements BaseContainer, ContainerDelegate.Callback {

    CardSource mSource;
    ContainerDelegate mDelegate;

    public FrameCardLayout(Context context) {
        super(context);
    }

    public FrameCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The delegate gets this view as its container and as its callback.
        mDelegate = new ContainerDelegate(this);
        mDelegate.setCallback(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so the delegate's drawing lands on top of them.
        mDelegate.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees each event first, but its return value is ignored and dispatch goes on
        // normally.
        mDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: the delegate's onTouchEvent runs only when the frame layout did not
        // consume the event.
        return super.onTouchEvent(event) || mDelegate.onTouchEvent(event);
    }

    @Override
    public void setCardSource(CardSource source) {
        mSource = source;
    }

    @Override
    public CardSource getCardSource() {
        return mSource;
    }
}
