/*
 * Defers one of two steps: type 0 runs the cancel-CTA cleanup for an AssistContentView, and any
 * other type calls onEnter(true) on an AssistantOverlayWindow's content view.
 */
package com.miui.personalassistant.core.view;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class OverlayEnterRunnable implements Runnable {
    public final Object target;
    public final int type;

    public OverlayEnterRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.runCancelCtaCleanup((AssistContentView) this.target);
                return;
            default:
                ((AssistantOverlayWindow) this.target).contentView.onEnter(true);
                return;
        }
    }
}
