/*
 * Frame callback that does no work itself: on its frame it posts a DragPreviewTask with the same
 * controller, session and frameVersion to the choreographer, so the task runs one frame later
 * still.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.view.Choreographer;

public final class DragPreviewFrameCallback implements Choreographer.FrameCallback {
    public final DragController controller;
    public final Choreographer choreographer;
    public final DragSession session;
    public final int frameVersion;

    public DragPreviewFrameCallback(DragController controller, Choreographer choreographer,
            DragSession session, int frameVersion) {
        this.controller = controller;
        this.choreographer = choreographer;
        this.session = session;
        this.frameVersion = frameVersion;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        DragPreviewTask task = new DragPreviewTask(controller, session, frameVersion);
        choreographer.postFrameCallback(task);
    }
}
