/*
 * A LinearLayout that passes drawing and touch events to a ContainerDelegate and stores the
 * CardSource that BaseContainer requires. The delegate is created in onFinishInflate, so the
 * forwarding methods expect the layout to come from inflation.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseContainer;

public class LinearCardLayout extends LinearLayout implements BaseContainer, ContainerDelegate.Callback {
    ContainerDelegate mDelegate;
    CardSource mSource;

    public LinearCardLayout(Context context) {
        super(context);
    }

    public LinearCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDelegate = new ContainerDelegate(this);
        mDelegate.setCallback(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so anything the delegate draws lands on top of them.
        mDelegate.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees every event before normal dispatch, and its result does not change the
        // value returned.
        mDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The delegate is consulted only when the layout's own handling returns false.
        return handled || mDelegate.onTouchEvent(event);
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
