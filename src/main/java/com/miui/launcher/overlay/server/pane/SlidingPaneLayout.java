/*
 * Hosts one pane content view and routes gestures on it to the pane window's state machinery.
 * Touch events go to the first TouchHandler in touchHandlers that claims them; after construction
 * that list holds only a PaneStateController. Nested scrolls from descendants go to a
 * ScrollController that shares that same controller. A nested scroll starts in
 * onNestedScrollAccepted, feeds deltas through the pre-scroll and scroll callbacks, and ends in
 * onStopNestedScroll. onLayout places the content relative to this layout according to the
 * window's gravity.
 */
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
    /**
     * The handler that claimed the current gesture. It is cleared at the start of every
     * handleTouch call, and onTouchEvent uses it to skip the search.
     */
    public TouchHandler activeHandler;
    public View contentView;
    public final ScrollController scrollController;
    public final LinkedList<TouchHandler> touchHandlers;
    public final SlidingPaneWindow window;
    /**
     * Scratch rectangles that onLayout reuses on each pass.
     */
    public final Rect parentBounds = new Rect();
    public final Rect gravityBounds = new Rect();

    public SlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Also records the view as contentView; onLayout positions only the view most recently set
     * here.
     */
    public final void setPaneContent(View view) {
        this.contentView = view;
        super.addView(view);
    }

    /**
     * Handlers are asked in list order, and the first one that intercepts wins. If none takes the
     * event, it is not consumed and activeHandler stays null.
     */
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
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        View view = this.contentView;
        if (view != null) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            // The container is three content sizes wide and tall, with the layout origin one
            // content size in from its top-left corner. For example, a 400 by 800 content gives
            // (-400,-800,800,1600). Centered gravity then places the content at (0,0,400,800),
            // while LEFT|TOP places it at (-400,-800,0,0), wholly left of and above the origin.
            this.parentBounds.set(-measuredWidth, -measuredHeight, measuredWidth * 2, measuredHeight * 2);
            int gravity = this.window.gravity;
            int layoutDirection = 0;
            // A value of 1 is the RTL layout direction, so Gravity.apply resolves START and END
            // gravity against it.
            if (getResources().getConfiguration().getLayoutDirection() == 1) {
                layoutDirection = 1;
            }
            Gravity.apply(gravity, measuredWidth, measuredHeight, this.parentBounds, this.gravityBounds, layoutDirection);
            Rect rect = this.gravityBounds;
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override // android.view.ViewGroup
    public final void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        ScrollController scrollController = this.scrollController;
        if (scrollController.scrolling) {
            PaneStateController paneStateController = scrollController.controller;
            // The pane takes the whole delta ahead of the child only while an animation exists and
            // progress lies strictly between 0 and 1. For example, at progress 0.4 a dy of 12 goes
            // to scrollBy and consumed[1] grows by 12, leaving the child nothing. At 0 or 1, the
            // child scrolls first.
            if (paneStateController.currentAnimation != null) {
                float progress = paneStateController.progress;
                if (progress > 0.0f && progress < 1.0f) {
                    scrollController.scrollBy(dx, dy);
                    consumed[0] = consumed[0] + dx;
                    consumed[1] = consumed[1] + dy;
                }
            }
        }
    }

    @Override // android.view.ViewGroup
    public final void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only what the child left unconsumed moves the pane, and this happens whether or not
        // scrolling is set.
        this.scrollController.scrollBy(dxUnconsumed, dyUnconsumed);
    }

    @Override // android.view.ViewGroup
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        ScrollController scrollController = this.scrollController;
        // Each accepted nested scroll resets the start time and the accumulated deltas, then
        // reports with a first argument of 0. onStopNestedScroll later reports the totals with 1.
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
    public final boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        ScrollController dragInfo = this.scrollController;
        PaneState defaultState = PaneState.CLOSE;
        SlidingPaneWindow window = dragInfo.window;
        // Refuses while the window is in CLOSE or DRAG_CLOSE. Otherwise it accepts only the axis
        // that matches the gravity: horizontal gravity needs the horizontal axis bit (1), and any
        // other gravity needs the vertical bit (2).
        return !window.isInState(defaultState) && !window.isInState(PaneState.DRAG_CLOSE) && (Gravity.isHorizontal(window.gravity) ? (nestedScrollAxes & 1) != 0 : (nestedScrollAxes & 2) != 0);
    }

    @Override // android.view.ViewGroup
    public final void onStopNestedScroll(@NonNull View view) {
        super.onStopNestedScroll(view);
        ScrollController scrollController = this.scrollController;
        if (scrollController.scrolling) {
            scrollController.updateScroll(1, scrollController.scrollDeltaX, scrollController.scrollDeltaY, System.currentTimeMillis());
        }
        // Cleared even when no scroll was running, so later pre-scroll callbacks leave all deltas
        // to the child until the next accepted scroll.
        scrollController.scrolling = false;
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Once a handler has claimed the gesture, every later event goes straight to it and is
        // consumed.
        TouchHandler touchListener = this.activeHandler;
        if (touchListener != null) {
            touchListener.onTouchEvent(motionEvent);
            return true;
        }
        return handleTouch(motionEvent);
    }

    public SlidingPaneLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The layout draws nothing itself, so onDraw is skipped.
        setWillNotDraw(true);
        // The pane window is either the context itself or the base of a wrapping context
        SlidingPaneWindow paneWindow = (SlidingPaneWindow) (context instanceof OverlayWindowBase ? (OverlayWindowBase) context
                : (OverlayWindowBase) ((ContextWrapper) context).getBaseContext());
        // The casts above throw ClassCastException in two cases: a context that is neither an
        // OverlayWindowBase nor a ContextWrapper around one, or a window that is not a
        // SlidingPaneWindow.
        this.window = paneWindow;
        LinkedList<TouchHandler> linkedList = new LinkedList<>();
        this.touchHandlers = linkedList;
        PaneStateController dragInfo = new PaneStateController(paneWindow);
        // PaneStateController is the only touch handler, and the ScrollController below receives
        // the same instance, so touch drags and nested scrolls drive one controller.
        linkedList.add(dragInfo);
        ScrollController scrollController = new ScrollController(paneWindow, dragInfo);
        scrollController.scrollStartTime = 0L;
        scrollController.scrollDeltaX = 0;
        scrollController.scrollDeltaY = 0;
        scrollController.scrolling = false;
        this.scrollController = scrollController;
    }
}
