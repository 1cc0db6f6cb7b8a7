/*
 * Copies each animation update into the controller's progress field only. Only onUpdate is
 * overridden, so neither the animation nor the window is touched.
 */
package com.miui.launcher.overlay.server.pane;

public final class ProgressUpdateListener implements AnimationListener {
    public final PaneStateController controller;

    public ProgressUpdateListener(PaneStateController paneStateController) {
        this.controller = paneStateController;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationListener
    public final void onUpdate(float f) {
        this.controller.progress = f;
    }
}
