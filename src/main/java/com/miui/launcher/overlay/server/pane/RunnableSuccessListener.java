package com.miui.launcher.overlay.server.pane;

public final class RunnableSuccessListener extends AnimationSuccessListener {
    public final PaneActionRunnable action;

    public RunnableSuccessListener(PaneActionRunnable paneActionRunnable) {
        this.action = paneActionRunnable;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationSuccessListener
    public final void onAnimationSuccess() {
        this.action.run();
    }
}
