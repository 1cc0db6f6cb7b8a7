/*
 * Connects a progress animation to PaneViewController. Start prepares the view, each update sets
 * the progress, and the end runs the end logic.
 */
package com.miui.launcher.overlay.server.pane;

public final class ProgressAnimationListener implements AnimationListener {
    public final PaneViewController controller;

    public ProgressAnimationListener(PaneViewController paneViewController) {
        this.controller = paneViewController;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationListener
    public final void onEnd() {
        PaneViewController paneViewController = this.controller;
        paneViewController.onProgressAnimationEnd();
        // pendingState is cleared only after the end logic, so the close dispatch check inside
        // onProgressAnimationEnd still sees it.
        paneViewController.pendingState = null;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationListener
    public final void onUpdate(float f) {
        this.controller.setProgress(f);
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationListener
    public final void onStart() {
        this.controller.onProgressAnimationStart();
    }
}
