/*
 * Turns swipes on the sliding pane into a state animation that the user controls. On ACTION_DOWN,
 * onInterceptTouchEvent works out which drag directions would change the state and configures the
 * SwipeDetector. The detector then calls onDragStart, onDrag and onDragEnd. The first onDrag picks
 * the target state from the drag direction and builds a state-manager animation whose play
 * fraction follows the finger. On release, a Folme value named "pane_drag" carries the fraction to
 * 0 or 1, PaneTransitionListener copies it back, and ResetStateRunnable clears the fields and
 * commits the end state. A non-null currentAnimation marks a transition in flight across all of
 * these calls.
 */
package com.miui.launcher.overlay.server.pane;

import android.animation.AnimatorSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.utils.EaseManager;
import miuix.animation.utils.VelocityMonitor;

public class PaneStateController implements TouchHandler, SwipeDetector.Listener {
    /**
     * Non-null from startStateAnimation until ResetStateRunnable clears it after the settle
     * completes.
     */
    public ProgressAnimation.AnimationBuilder currentAnimation;
    public boolean isAnimating;
    public boolean isDragging;
    public PaneState currentState;
    public PaneState fromState;
    public PaneState targetState;
    /**
     * Play fraction of currentAnimation, from 0 to 1, written by onDrag and by
     * PaneTransitionListener.
     */
    public float progress;
    /**
     * Equals 1 / (target offset − from offset) and turns pixel displacement into play fraction.
     * Example: with range 1080, going from CLOSE (offset 0) to OPEN (offset −1080) gives −1/1080,
     * so a displacement of −540 moves the fraction by 0.5.
     */
    public float progressScale;
    public final SwipeDetector swipeDetector;
    public final SlidingPaneWindow window;
    /**
     * A copy of the pane's shiftRange taken when the animation is built. A later recalculation
     * does not change it.
     */
    public float range;
    public float startProgress;
    /**
     * Equals |2 × shiftRange|, truncated, and is also used as the animation's duration.
     */
    public long maxAccuracy;
    /**
     * Decided on ACTION_DOWN and applied to every later event of the same gesture.
     */
    public boolean noIntercept;
    public float maxStartRatio = 0.5f;
    public float minStartRatio = 0.5f;
    public final VelocityMonitor velocityMonitor;
    /** The play fraction the current drag started from (0, or where a settling pane was caught). */
    private float dragStartFraction;

    public PaneStateController(SlidingPaneWindow slidingPaneWindow) {
        this.window = slidingPaneWindow;
        // The swipe axis follows the window gravity: horizontal gravity gives a horizontal
        // detector, any other gives a vertical one.
        this.swipeDetector = new SwipeDetector(slidingPaneWindow, this, Gravity.isHorizontal(slidingPaneWindow.gravity) ? SwipeDetector.HORIZONTAL : SwipeDetector.VERTICAL);
        this.minStartRatio = 0.5f;
        this.maxStartRatio = slidingPaneWindow.getTransitionThreshold();
        this.velocityMonitor = new VelocityMonitor();
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        this.swipeDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. Setup runs once per gesture.
        if (motionEvent.getAction() == 0) {
            SlidingPaneWindow slidingPaneWindow = this.window;
            this.noIntercept = false;
            // While an animation is running, touches are never refused here, so a settling pane
            // can be caught.
            if (this.currentAnimation != null) {
                Log.d("SlidingPaneLayout", "mCurrentAnimation != null = ");
                this.noIntercept = false;
            } else if (slidingPaneWindow.isInState(PaneState.OPEN) && !slidingPaneWindow.isPaneEnabled()) {
                this.noIntercept = true;
                DebugLogUtils.appendBooleanAndLog(new StringBuilder("isInState = ").append(slidingPaneWindow.isInState(PaneState.OPEN)).append(",shouldWindowScroll = "), "SlidingPaneLayout", !slidingPaneWindow.isPaneEnabled());
            }
            boolean skip = this.noIntercept;
            DebugLogUtils.appendBooleanAndLog(new StringBuilder("mNoIntercept = "), "Launcher.SlidingPaneState", skip);
            if (skip) {
                return false;
            }
            // Bit 1 and bit 2 mark the two drag directions that may change the state.
            int directions = 3;
            // Stays true while an animation is running. Otherwise it takes the window's
            // scrollActive flag.
            boolean ignoreSlop = true;
            if (this.currentAnimation != null) {
                Log.d("Launcher.SlidingPaneState", "mCurrentAnimation != null, directionsToDetectScroll = 3");
            } else {
                // A direction bit is set only if dragging that way changes the state. Example:
                // CLOSE with positive shiftRange resolves to OPEN for true and stays CLOSE for
                // false, so directions = 1.
                PaneState paneState = slidingPaneWindow.stateManager.currentState;
                PaneState resolveState = resolveState(paneState, true);
                directions = 0;
                if (resolveState != paneState) {
                    directions = 1;
                }
                if (resolveState(paneState, false) != paneState) {
                    directions |= 2;
                }
                ignoreSlop = slidingPaneWindow.scrollActive;
                // If neither direction changes the state, the whole gesture is ignored.
                if (directions == 0) {
                    Log.d("Launcher.SlidingPaneState", "directionsToDetectScroll == 0");
                    this.noIntercept = true;
                    return false;
                }
                StringLogUtils.logInt(directions, "directionsToDetectScroll !!!!!= 0, ", "Launcher.SlidingPaneState");
            }
            SwipeDetector swipeDetector = this.swipeDetector;
            swipeDetector.scrollConditions = directions;
            swipeDetector.ignoreSlopWhenSettling = ignoreSlop;
        }
        // Events after ACTION_DOWN reuse the decision made at the down event.
        if (this.noIntercept) {
            Log.d("Launcher.SlidingPaneState", "mNoIntercept = ");
            return false;
        }
        // The gesture is intercepted only once the detector reaches DRAGGING or SETTLING.
        this.swipeDetector.onTouchEvent(motionEvent);
        SwipeDetector.ScrollState scrollState = this.swipeDetector.state;
        return scrollState == SwipeDetector.ScrollState.DRAGGING || scrollState == SwipeDetector.ScrollState.SETTLING;
    }

    public final void clearVelocity() {
        VelocityMonitor velocityMonitor = this.velocityMonitor;
        if (velocityMonitor != null) {
            velocityMonitor.clear();
        }
    }

    /**
     * The sign of shiftRange decides which direction opens the pane. With shiftRange > 0, CLOSE or
     * DRAG_CLOSE plus true gives OPEN, and OPEN plus false gives CLOSE. With shiftRange ≤ 0 both
     * cases are mirrored. Every other combination returns toState unchanged.
     */
    public final PaneState resolveState(PaneState toState, boolean isDragTowardPositive) {
        if (this.window.paneController.shiftRange > 0.0f) {
            PaneState paneState = PaneState.CLOSE;
            if ((toState == paneState || toState == PaneState.DRAG_CLOSE) && isDragTowardPositive) {
                return PaneState.OPEN;
            }
            if (toState == PaneState.OPEN && !isDragTowardPositive) {
                return paneState;
            }
        } else {
            PaneState paneState2 = PaneState.CLOSE;
            if ((toState == paneState2 || toState == PaneState.DRAG_CLOSE) && !isDragTowardPositive) {
                return PaneState.OPEN;
            }
            if (toState == PaneState.OPEN && isDragTowardPositive) {
                return paneState2;
            }
        }
        return toState;
    }

    public final void startStateAnimation(boolean isDragTowardPositive) {
        PaneState paneState = this.fromState;
        SlidingPaneWindow slidingPaneWindow = this.window;
        // A pane caught mid-settle keeps its old fromState. Otherwise the state manager's current
        // state is the start.
        PaneState resolveState = paneState == null ? slidingPaneWindow.stateManager.currentState : paneState;
        Log.i("Launcher.SlidingPaneState", "newFromState = " + resolveState + ",mFromState == null : " + (this.fromState == null));
        Log.i("Launcher.SlidingPaneState", "getState = " + slidingPaneWindow.stateManager.currentState + ",mFromState : " + this.fromState);
        PaneState resolveState2 = resolveState(resolveState, isDragTowardPositive);
        Log.i("Launcher.SlidingPaneState", "newToState = " + resolveState2 + ",isDragTowardPositive = " + isDragTowardPositive);
        // While an animation exists, a request for the same pair of states, or one that changes
        // nothing, keeps the running animation.
        if (this.currentAnimation != null && ((resolveState == this.fromState && resolveState2 == this.targetState) || resolveState == resolveState2)) {
            return;
        }
        this.fromState = resolveState;
        this.targetState = resolveState2;
        this.startProgress = resolveState2 instanceof PaneState.OpenState ? 0.0f : 1.0f;
        float shiftRange = slidingPaneWindow.paneController.shiftRange;
        this.range = shiftRange;
        // Example: a shiftRange of −1080 gives 2160.
        long abs = Math.abs((long) (shiftRange * 2.0f));
        this.maxAccuracy = abs;
        Log.d("Launcher.SlidingPaneState", "init mRange = " + this.range + ",mMaxAccuracy = " + abs);
        PaneState toState = this.targetState;
        long duration = this.maxAccuracy;
        SlidingPaneStateManager stateManager = slidingPaneWindow.stateManager;
        AutoFinishable builder = new AutoFinishable();
        SlidingPaneStateManager.TransitionConfig config = stateManager.transitionConfig;
        // The shared config is reset before the user-controlled flag and duration are set, so
        // values left over from an earlier transition do not carry into this one.
        config.reset();
        config.userControlled = true;
        config.duration = duration;
        AnimatorSet animatorSet = stateManager.createAnimationToState(toState, builder, null);
        ProgressAnimation.AnimationBuilder animation = new ProgressAnimation.AnimationBuilder(animatorSet, duration);
        // The builder's release is added to the animation's listeners.
        animation.listeners.add(builder.release);
        this.currentAnimation = animation;
        // A state's pane offset is its progress × −range. For example, OPEN with range 1080 gives
        // −1080.
        float progress = this.fromState.getProgress() * (-this.range);
        this.progressScale = 1.0f / ((this.targetState.getProgress() * (-this.range)) - progress);
        this.isAnimating = true;
    }

    @Override
    public final void onDragStart(boolean start) {
        this.isDragging = true;
        // A caught pane goes on from where its release left it; a new drag builds its animation
        // on the first move, once the direction is known.
        this.dragStartFraction = start || this.currentAnimation == null ? 0.0f : this.progress;
        // Stops any release settle so it cannot overwrite progress while the finger holds the
        // pane.
        Folme.useValue("pane_drag").cancel();
    }

    /**
     * Displacement toward smaller coordinates counts as toward positive. The play fraction moves
     * by displacement × progressScale from where the drag started.
     */
    @Override
    public final boolean onDrag(float displacement, float velocity) {
        if (this.currentAnimation == null) {
            // The first move fixes the direction and therefore the target state.
            startStateAnimation(displacement < 0.0f);
            // If no animation was built, the drag is not consumed.
            if (this.currentAnimation == null) {
                return false;
            }
            // The window is told whether the drag heads toward OPEN.
            this.window.onDragStart(this.targetState instanceof PaneState.OpenState);
        }
        // Example: a start of 0, a displacement of −810 and a scale of −1/1080 give 0.75.
        // Overshoot is clamped to the range 0 to 1.
        float fraction = Math.max(0.0f, Math.min(1.0f, this.dragStartFraction + (displacement * this.progressScale)));
        this.progress = fraction;
        this.currentAnimation.setPlayFraction(fraction);
        this.window.onDragProgress(fraction);
        return true;
    }

    /**
     * A fling goes the way it was thrown; a slow release goes on to the target past the window's
     * threshold, otherwise back. The rest runs as a Folme value; at its end the state is set.
     */
    @Override
    public final void onDragEnd(float velocity, boolean fling) {
        ProgressAnimation.AnimationBuilder animation = this.currentAnimation;
        if (animation == null) {
            this.isDragging = false;
            return;
        }
        // A fling whose velocity moves the fraction upward finishes at the target. Example: a slow
        // release at progress 0.6 with a threshold of 0.5 also finishes at the target.
        boolean toTarget = fling ? velocity * this.progressScale > 0.0f : this.progress > this.window.getTransitionThreshold();
        final PaneState endState = toTarget ? this.targetState : this.fromState;
        // The window learns the end state before the settle starts.
        this.window.onDragEnd(endState instanceof PaneState.OpenState);
        AnimConfig config = new AnimConfig();
        config.setEase(EaseManager.getStyle(-2, 0.95f, 0.35f));
        config.addListeners(new PaneTransitionListener(this), new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                // When the settle completes, the controller is reset and the chosen state is
                // committed.
                new ResetStateRunnable(PaneStateController.this, endState).run();
            }
        });
        // setTo starts the value at the current progress so the pane does not jump. It then runs
        // to 1 (target) or 0 (from state).
        Folme.useValue("pane_drag").setTo(animation.property, this.progress).to(animation.property, toTarget ? 1.0f : 0.0f, config);
    }
}
