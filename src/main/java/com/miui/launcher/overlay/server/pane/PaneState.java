/*
 * Three shared pane states each report a progress value (1 for OPEN, 0 for CLOSE and DRAG_CLOSE)
 * and provide hooks for when the state is entered, when its transition ends, and when it is left.
 * Entering OPEN makes the window visible and touchable, entering CLOSE only makes it untouchable,
 * and DRAG_CLOSE only logs. The controllers compare states by identity against the OPEN, CLOSE and
 * DRAG_CLOSE constants, and by subclass type, so code that wants these behaviours must pass the
 * constants.
 */
package com.miui.launcher.overlay.server.pane;

import android.util.Log;

public abstract class PaneState {
    public static final OpenState OPEN = new OpenState();
    public static final CloseState CLOSE = new CloseState();
    public static final DragCloseState DRAG_CLOSE = new DragCloseState();
    /**
     * The constructor sets this to 420 for every state, and no subclass changes it.
     */
    public final long duration;

    public static final class OpenState extends PaneState {
        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateEnabled(SlidingPaneWindow slidingPaneWindow) {
            Log.i("OpenState", "onStateEnabled");
            // Visibility is turned on before touch, so the window never takes touches while
            // hidden.
            slidingPaneWindow.setVisible(true);
            slidingPaneWindow.setTouchable(true);
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateTransitionEnd() {
            Log.i("OpenState", "onStateTransitionEnd");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateDisabled() {
            Log.i("OpenState", "onStateDisabled");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final float getProgress() {
            return 1.0f;
        }
    }

    public static final class CloseState extends PaneState {
        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateEnabled(SlidingPaneWindow slidingPaneWindow) {
            Log.i("CloseState", "onStateEnabled");
            // Visibility is left alone here. PaneViewController.setState is the code that hides
            // the window for CLOSE.
            slidingPaneWindow.setTouchable(false);
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateTransitionEnd() {
            Log.i("CloseState", "onStateTransitionEnd");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateDisabled() {
            Log.i("CloseState", "onStateDisabled");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final float getProgress() {
            return 0.0f;
        }
    }

    public static final class DragCloseState extends PaneState {
        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateEnabled(SlidingPaneWindow slidingPaneWindow) {
            Log.i("DragCloseState", "onStateEnabled");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateTransitionEnd() {
            Log.i("DragCloseState", "onStateTransitionEnd");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final void onStateDisabled() {
            Log.i("DragCloseState", "onStateDisabled");
        }

        @Override // com.miui.launcher.overlay.server.pane.PaneState
        public final float getProgress() {
            // This returns the same 0 as CLOSE, so progress checks treat a drag-closed pane as
            // closed. resolveState in PaneStateController also handles it like CLOSE.
            return 0.0f;
        }
    }

    public PaneState() {
        this.duration = 420;
    }

    /**
     * Returns 0 or 1. This value is the end point of a play fraction and the factor that scales
     * the pane's translation.
     */
    public abstract float getProgress();

    public abstract void onStateDisabled();

    public abstract void onStateEnabled(SlidingPaneWindow slidingPaneWindow);

    public abstract void onStateTransitionEnd();
}
