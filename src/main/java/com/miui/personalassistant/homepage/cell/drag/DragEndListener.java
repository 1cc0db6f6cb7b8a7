/*
 * Animation listener for the end of a drop: once the transition completes, it puts the final touch
 * event on the session, hands the session to a DragCallbackRunnable through
 * DragController.traceSection, then clears the controller's last drop rect.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.MotionEvent;

import miuix.animation.listener.TransitionListener;

public final class DragEndListener extends TransitionListener {
    public final DragController controller;
    public final DragSession session;
    public final MotionEvent event;

    public DragEndListener(DragController controller, DragSession session, MotionEvent event) {
        this.controller = controller;
        this.session = session;
        this.event = event;
    }

    @Override
    public final void onComplete(Object o) {
        super.onComplete(o);
        // Set first, so the event is already on the session when it is handed to the end step.
        session.dragEvent = event;
        DragController.traceSection("PA#Drag#endDragInternal", new DragCallbackRunnable(0, controller, session));
        controller.lastDropRect = null;
    }
}
