package com.miui.launcher.overlay.server.pane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.overlay.OverlayWindowBase;

import java.util.Iterator;
import java.util.LinkedList;

class SlidingPaneLayout extends FrameLayout {
    public TouchHandler activeHandler;
    public View contentView;
    public final ScrollController scrollController;
    public final LinkedList<TouchHandler> touchHandlers;
    public final SlidingPaneWindow window;
    public final Rect parentBounds = new Rect();
    public final Rect gravityBounds = new Rect();

    public SlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void setPaneContent(View view) {
        this.contentView = view;
        super.addView(view);
    }

    public final boolean handleTouch(MotionEvent motionEvent) {
        this.activeHandler = null;
        LinkedList<TouchHandler> linkedList = this.touchHandlers;
        if (linkedList != null) {
            Iterator<TouchHandler> it = linkedList.iterator();
            while (it.hasNext()) {
                TouchHandler next = it.next();
                if (next.onInterceptTouchEvent(motionEvent)) {
                    this.activeHandler = next;
                    return true;
                }
            }
        }
        return false;
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return handleTouch(motionEvent);
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        View view = this.contentView;
        if (view != null) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            this.parentBounds.set(-measuredWidth, -measuredHeight, measuredWidth * 2, measuredHeight * 2);
            int i5 = this.window.gravity;
            int i6 = 0;
            if (getResources().getConfiguration().getLayoutDirection() == 1) {
                i6 = 1;
            }
            Gravity.apply(i5, measuredWidth, measuredHeight, this.parentBounds, this.gravityBounds, i6);
            Rect rect = this.gravityBounds;
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override // android.view.ViewGroup
    public final void onNestedPreScroll(@NonNull View view, int i, int i2, @NonNull int[] iArr) {
        super.onNestedPreScroll(view, i, i2, iArr);
        ScrollController scrollController = this.scrollController;
        if (scrollController.scrolling) {
            PaneStateController paneStateController = scrollController.controller;
            if (paneStateController.currentAnimation != null) {
                float f = paneStateController.progress;
                if (f > 0.0f && f < 1.0f) {
                    scrollController.scrollBy(i, i2);
                    iArr[0] = iArr[0] + i;
                    iArr[1] = iArr[1] + i2;
                }
            }
        }
    }

    @Override // android.view.ViewGroup
    public final void onNestedScroll(@NonNull View view, int i, int i2, int i3, int i4) {
        super.onNestedScroll(view, i, i2, i3, i4);
        this.scrollController.scrollBy(i3, i4);
    }

    @Override // android.view.ViewGroup
    public final void onNestedScrollAccepted(View view, View view2, int i) {
        super.onNestedScrollAccepted(view, view2, i);
        ScrollController scrollController = this.scrollController;
        long currentTimeMillis = System.currentTimeMillis();
        scrollController.scrolling = true;
        scrollController.scrollStartTime = currentTimeMillis;
        scrollController.scrollDeltaX = 0;
        scrollController.scrollDeltaY = 0;
        SwipeDetector swipeDetector = scrollController.swipeDetector;
        swipeDetector.scrollConditions = 2;
        swipeDetector.ignoreSlopWhenSettling = true;
        scrollController.updateScroll(0, 0, 0, currentTimeMillis);
    }

    @Override // android.view.ViewGroup
    public final boolean onStartNestedScroll(@NonNull View view, @NonNull View view2, int i) {
        ScrollController dragInfo = this.scrollController;
        PaneState defaultState = PaneState.CLOSE;
        SlidingPaneWindow window = dragInfo.window;
        return !window.isInState(defaultState) && !window.isInState(PaneState.DRAG_CLOSE) && (Gravity.isHorizontal(window.gravity) ? (i & 1) != 0 : (i & 2) != 0);
    }

    @Override // android.view.ViewGroup
    public final void onStopNestedScroll(@NonNull View view) {
        super.onStopNestedScroll(view);
        ScrollController scrollController = this.scrollController;
        if (scrollController.scrolling) {
            scrollController.updateScroll(1, scrollController.scrollDeltaX, scrollController.scrollDeltaY, System.currentTimeMillis());
        }
        scrollController.scrolling = false;
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        TouchHandler touchListener = this.activeHandler;
        if (touchListener != null) {
            touchListener.onTouchEvent(motionEvent);
            return true;
        }
        return handleTouch(motionEvent);
    }

    public SlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setWillNotDraw(true);
        // The pane window is either the context itself or the base of a wrapping context
        SlidingPaneWindow paneWindow = (SlidingPaneWindow) (context instanceof OverlayWindowBase ? (OverlayWindowBase) context
                : (OverlayWindowBase) ((ContextWrapper) context).getBaseContext());
        this.window = paneWindow;
        LinkedList<TouchHandler> linkedList = new LinkedList<>();
        this.touchHandlers = linkedList;
        PaneStateController dragInfo = new PaneStateController(paneWindow);
        linkedList.add(dragInfo);
        ScrollController scrollController = new ScrollController(paneWindow, dragInfo);
        scrollController.scrollStartTime = 0L;
        scrollController.scrollDeltaX = 0;
        scrollController.scrollDeltaY = 0;
        scrollController.scrolling = false;
        this.scrollController = scrollController;
    }
}
