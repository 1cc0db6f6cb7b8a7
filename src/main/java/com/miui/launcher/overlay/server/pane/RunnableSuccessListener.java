/*
 * Runs the given Runnable when AnimationSuccessListener reports success. The action must be
 * non-null.
 */
package com.miui.launcher.overlay.server.pane;

public final class RunnableSuccessListener extends AnimationSuccessListener {
    public final Runnable action;

    public RunnableSuccessListener(Runnable paneActionRunnable) {
        this.action = paneActionRunnable;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationSuccessListener
    public final void onAnimationSuccess() {
        this.action.run();
    }
}
