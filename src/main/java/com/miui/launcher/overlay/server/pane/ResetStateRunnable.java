/*
 * Ends a drag-driven transition. It clears the controller's animation and flags, returns the
 * SwipeDetector to idle with no directions allowed, and then asks the state manager for the given
 * state.
 */
package com.miui.launcher.overlay.server.pane;

public final class ResetStateRunnable implements Runnable {
    public final PaneStateController controller;
    public final PaneState state;

    public ResetStateRunnable(PaneStateController paneStateController, PaneState paneState) {
        this.controller = paneStateController;
        this.state = paneState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PaneStateController paneStateController = this.controller;
        // With currentAnimation cleared, the next ACTION_DOWN works out the directions again
        // instead of treating the pane as settling.
        paneStateController.currentAnimation = null;
        paneStateController.isDragging = false;
        paneStateController.isAnimating = false;
        SwipeDetector swipeDetector = paneStateController.swipeDetector;
        swipeDetector.setState(SwipeDetector.ScrollState.IDLE);
        swipeDetector.scrollConditions = 0;
        swipeDetector.ignoreSlopWhenSettling = false;
        // The state change comes last, once the controller is already idle.
        paneStateController.window.stateManager.goToState(this.state, 0, null);
    }
}
