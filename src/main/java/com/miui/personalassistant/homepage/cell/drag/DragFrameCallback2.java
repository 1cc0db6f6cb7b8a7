/*
 * Waits one frame, then posts a DragFrameCallback built from the same controller, drag object and
 * session id, so that callback runs on the following frame rather than this one.
 */
package com.miui.personalassistant.homepage.cell.drag;

public final class DragFrameCallback2 implements android.view.Choreographer.FrameCallback {
    public final DragController controller;
    public final android.view.Choreographer choreographer;
    public final DragObject dragData;
    public final int sessionId;

    public DragFrameCallback2(DragController controller, android.view.Choreographer choreographer, DragObject dragData, int sessionId) {
        this.controller = controller;
        this.choreographer = choreographer;
        this.dragData = dragData;
        this.sessionId = sessionId;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        DragFrameCallback callback = new DragFrameCallback(controller, dragData, sessionId);
        choreographer.postFrameCallback(callback);
    }
}
