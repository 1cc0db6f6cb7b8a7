/*
 * Positions the pane view from a progress value between 0 (closed) and 1 (open). Normally
 * setProgress translates the view by −shiftRange × progress along the gravity axis. While
 * isAnimating is true it sets alpha instead and reports scroll progress. shiftRange comes from the
 * window bounds, and its sign comes from gravity and layout direction. setState jumps straight to
 * a state's progress and runs the end logic at once. onProgressAnimationStart and
 * onProgressAnimationEnd bracket animated changes and call the window's scroll, open and close
 * hooks.
 */
package com.miui.launcher.overlay.server.pane;

import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.View;

import app.overlay.WindowBounds;

public final class PaneViewController implements SlidingPaneStateManager.StateController {
    /**
     * When true, setProgress fades the pane instead of moving it. onProgressAnimationEnd clears
     * it.
     */
    public boolean isAnimating;
    /**
     * Non-null only while setState runs, or until ProgressAnimationListener.onEnd clears it, so
     * the end logic can tell that a close was asked for.
     */
    public PaneState pendingState;
    public float progress;
    public float shiftRange;
    public View paneView;
    public final SlidingPaneWindow window;

    static {
        // The property is created but not kept.
        new Property<Object, Float>(Float.class, "paneProgress") {
            @Override // android.util.Property
            public Float get(Object object) {
                return Float.valueOf(((PaneViewController) object).progress);
            }

            @Override // android.util.Property
            public void set(Object object, Float newProgress) {
                PaneViewController paneViewController = (PaneViewController) object;
                float value = newProgress;
                // A jump of exactly 1 is refused. Example: going from progress 0 directly to 1 is
                // logged and skipped.
                if (Math.abs(paneViewController.progress - newProgress) != 1.0f) {
                    paneViewController.setProgress(value);
                } else {
                    Log.i("LauncherOverlay.Controller", "can not set progress");
                }
            }
        };
    }


    public PaneViewController(SlidingPaneWindow slidingPaneWindow) {
        this.window = slidingPaneWindow;
    }

    public final void setProgress(float value) {
        if (this.isAnimating) {
            this.progress = value;
            this.paneView.setAlpha(value);
            this.window.onScrollProgress(value);
            return;
        }
        this.progress = value;
        this.window.onScroll(value);
        // Example: a shiftRange of 1080 at progress 1 gives −1080, and progress 0 gives 0.
        float translation = (-this.shiftRange) * value;
        if (Gravity.isHorizontal(this.window.gravity)) {
            this.paneView.setTranslationX(translation);
        } else {
            this.paneView.setTranslationY(translation);
        }
    }

    public final void calculateShiftRange() {
        this.shiftRange = getShiftForRect(this.window.getWindowBounds());
        Log.i("LauncherOverlay.Controller", "calculateShiftRange:" + this.shiftRange);
    }

    /**
     * For horizontal gravity, bit 2 (Gravity.AXIS_PULL_BEFORE, set for LEFT) gives −width in
     * left-to-right layouts and +width in right-to-left ones. Other horizontal gravity gives the
     * opposite signs. Vertical gravity always gives +height.
     */
    public final int getShiftForRect(WindowBounds windowBounds) {
        SlidingPaneWindow slidingPaneWindow = this.window;
        int gravity = slidingPaneWindow.gravity;
        // Layout direction 1 is right-to-left.
        if (Gravity.isHorizontal(gravity)) {
            return (gravity & 2) != 0 ? slidingPaneWindow.getResources().getConfiguration().getLayoutDirection() == 1 ? windowBounds.bounds.width() : -windowBounds.bounds.width() : slidingPaneWindow.getResources().getConfiguration().getLayoutDirection() == 1 ? -windowBounds.bounds.width() : windowBounds.bounds.width();
        }
        return windowBounds.bounds.height();
    }

    public final void setState(PaneState state) {
        this.pendingState = state;
        boolean isOpen = state instanceof PaneState.OpenState;
        SlidingPaneWindow slidingPaneWindow = this.window;
        // OPEN shows the window before it becomes touchable, and CLOSE removes touch before
        // hiding. DRAG_CLOSE changes neither.
        if (isOpen) {
            slidingPaneWindow.setVisible(true);
            slidingPaneWindow.setTouchable(true);
        } else if (state instanceof PaneState.CloseState) {
            slidingPaneWindow.setTouchable(false);
            slidingPaneWindow.setVisible(false);
        }
        // The progress is applied before the end logic runs so that logic sees the final value.
        setProgress(state.getProgress());
        onProgressAnimationEnd();
        this.pendingState = null;
    }

    public final void onProgressAnimationEnd() {
        Log.i("LauncherOverlay.Controller", "onProgressAnimationEnd mProgress：" + this.progress + " panViewVisibility：" + this.paneView.getVisibility(), new Exception());
        float progress = this.progress;
        SlidingPaneWindow slidingPaneWindow = this.window;
        // The comparison is exact, so only a value of exactly 0 counts as closed. Any in-between
        // value keeps the pane visible.
        if (Float.compare(progress, PaneState.CLOSE.getProgress()) == 0) {
            this.paneView.setVisibility(View.INVISIBLE);
            PaneState paneState = this.pendingState;
            // The dispatch is posted only for a close that setState asked for.
            if (paneState != null && (paneState instanceof PaneState.CloseState)) {
                this.paneView.post(new PaneDispatchRunnable(this, 0));
            }
            slidingPaneWindow.onClosed();
        } else if (Float.compare(this.progress, PaneState.OPEN.getProgress()) == 0) {
            this.paneView.setVisibility(View.VISIBLE);
            slidingPaneWindow.onOpened();
        } else {
            this.paneView.setVisibility(View.VISIBLE);
        }
        float currentProgress = this.progress;
        // Only at rest (0 or 1) is alpha restored and the scroll end reported.
        if (currentProgress == PaneState.CLOSE.getProgress() || currentProgress == PaneState.OPEN.getProgress()) {
            this.paneView.setAlpha(1.0f);
            slidingPaneWindow.onScrollEnd(this.progress);
        }
        this.isAnimating = false;
    }

    public final void onProgressAnimationStart() {
        Log.i("LauncherOverlay.Controller", "onProgressAnimationStart mProgress：" + this.progress + " mPaneView：" + this.paneView.getVisibility(), new Exception());
        SlidingPaneWindow slidingPaneWindow = this.window;
        // If shiftRange no longer equals the pane's size along its axis, it is recalculated.
        // Example: a range of −1080 with a width of 1080 matches, so no recalculation happens.
        if (!Gravity.isHorizontal(slidingPaneWindow.gravity)) {
            if (Math.abs(this.shiftRange) != this.paneView.getHeight()) {
                Log.i("LauncherOverlay.Controller", "mShiftRange not match pane height");
                calculateShiftRange();
            }
        } else {
            Log.i("LauncherOverlay.Controller", "mShiftRange not match pane width " + this.shiftRange + ",width = " + this.paneView.getWidth());
            if (Math.abs(this.shiftRange) != this.paneView.getWidth()) {
                Log.i("LauncherOverlay.Controller", "mShiftRange not match pane width");
                calculateShiftRange();
            }
        }
        // The pane is shown at full alpha before the scroll start is reported.
        this.paneView.setVisibility(View.VISIBLE);
        this.paneView.forceHasOverlappingRendering(false);
        this.paneView.setAlpha(1.0f);
        slidingPaneWindow.onScrollStart(this.progress);
    }
}
