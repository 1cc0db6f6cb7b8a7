/*
 * Dispatches on kind: 0 reports an open error on a TextureVideoView, and any other value delivers
 * a frame callback to a BubbleClickListener.
 */
package com.miui.maml.elements.video;

import prefetch.BubbleClickListener;

public final class FrameCallbackRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public FrameCallbackRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TextureVideoView.runErrorOpen((TextureVideoView) this.target);
                return;
            // The frame time passed is System.nanoTime(), the same clock base Choreographer frame
            // times use.
            default:
                ((BubbleClickListener) this.target).doFrame(System.nanoTime());
                return;
        }
    }
}
