/*
 * Moves the sliding pane between PaneState values, either at once or through an animation.
 * goToState is the entry point. For an immediate change, it applies the state, pushes it to each
 * StateController target and listener, and records it as stable. For an animated change, it builds
 * an AnimatorSet with createAnimationToState, prepares a Folme-driven PaneAnimationController in
 * transitionConfig, and posts an AnimationStarter to the main looper to run it. currentState is
 * the state last applied and stableState the last one settled; transitionConfig.animatorSet is
 * cleared by reset and by the set's own end, and is cast to PaneViewController along with every
 * target.
 */
package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ValueProperty;
import miuix.animation.utils.EaseManager;

public final class SlidingPaneStateManager {
    public final SlidingPaneWindow window;

    public SlidingPaneStateManager(SlidingPaneWindow slidingPaneWindow) {
        this.window = slidingPaneWindow;
    }

    /**
     * Records the settled state and calls its onStateTransitionEnd even when that state was
     * already stable, so repeated calls repeat the callback.
     */
    public final void setStableState(PaneState paneState) {
        if (paneState != this.stableState) {
            this.stableState = paneState;
        }
        paneState.onStateTransitionEnd();
    }
    public final TransitionConfig transitionConfig = new TransitionConfig();
    public final ArrayList<StateListener> listeners = new ArrayList<>();
    public PaneState currentState = PaneState.CLOSE;
    public PaneState stableState = PaneState.CLOSE;
    /**
     * Filled lazily with window.paneController by whichever of goToState, reapplyCurrentState or
     * createAnimationToState needs it first.
     */
    public StateController[] targets;
    /**
     * Tied to the main looper, so AnimationStarter runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public interface StateController {
        void setState(PaneState paneState);
    }

    /**
     * Holds the one transition in flight. It also listens to the AnimatorSet, so the set's end
     * clears animatorSet, and the rest of the manager reads a null animatorSet as no transition
     * running.
     */
    public static final class TransitionConfig extends AnimatorListenerAdapter {
        public AnimatorSet animatorSet;
        public PaneAnimationController animController;
        public long duration;
        public PaneState targetState;

        public boolean userControlled;
        public boolean instant;

        /**
         * Clears the previous transition before a new one starts. A started controller has its
         * pending start dropped, its animator cancelled and its token released, which pairs with
         * acquire in AnimationStarter. A set without a controller is cut to zero duration and
         * cancelled.
         */
        public final void reset() {
            this.duration = 0;
            this.userControlled = false;
            this.targetState = null;
            this.instant = false;
            PaneAnimationController transition = this.animController;
            if (transition != null) {
                transition.pendingStart = null;
                transition.animator.cancel();
                PaneAnimationController.release(this.animController.token);
                // A new transition builds its own controller on the new AnimatorSet.
                this.animController = null;
            } else {
                AnimatorSet animatorSet = this.animatorSet;
                if (animatorSet != null) {
                    animatorSet.setDuration(0L);
                    this.animatorSet.cancel();
                }
            }
            this.animatorSet = null;
        }

        @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
        public final void onAnimationEnd(Animator animator) {
            this.animatorSet = null;
        }
    }

    /**
     * An animFlag of 0 changes state at once; any non-zero value animates, and bit 4 marks the
     * transition as instant. For example, 4 animates with instant set, while 1 animates without
     * it. The Runnable runs last on the immediate path and is handed to StateAnimationListener on
     * the animated path.
     */
    public final void goToState(PaneState paneState, int animFlag, Runnable animationFlags) {
        if (paneState == null) {
            StringLogUtils.logInt(animFlag, "goToState ignored: state is null, animFlag = ", "LauncherOverlay.SlidingPaneStateManager");
            return;
        }
        if (this.stableState != null) {
            String simpleName = paneState.getClass().getSimpleName();
            String simpleName2 = this.stableState.getClass().getSimpleName();
            Log.i("LauncherOverlay.SlidingPaneStateManager", "goToState：" + simpleName + " mCurrentStableState：" + simpleName2 + ",animFlag = " + animFlag);
        }
        TransitionConfig transitionConfig = this.transitionConfig;
        PaneState paneState2 = transitionConfig.targetState;
        if (paneState2 != null) {
            StringBuilder message = new StringBuilder("goToState animFlag:").append(animFlag).append(" mConfig.userControlled:");
            message.append(transitionConfig.userControlled);
            message.append(" mConfig.mTargetState：");
            message.append(paneState2.getClass().getSimpleName());
            Log.i("LauncherOverlay.SlidingPaneStateManager", message.toString());
        }
        SlidingPaneWindow slidingPaneWindow = this.window;
        boolean animate = animFlag != 0;
        // Handles a request for the state the pane has already settled in. With no set running,
        // the callback runs now. If a matching animated transition not under user control is
        // running, the callback waits for it. Otherwise the state is entered again below.
        if (slidingPaneWindow.isInState(paneState) && this.stableState == paneState) {
            AnimatorSet animatorSet = transitionConfig.animatorSet;
            if (animatorSet == null) {
                if (animationFlags != null) {
                    animationFlags.run();
                    return;
                }
                return;
            } else if (!transitionConfig.userControlled && animate && transitionConfig.targetState == paneState) {
                // Already animating towards this state: run the callback when it ends
                if (animationFlags != null) {
                    animatorSet.addListener(new RunnableSuccessListener(animationFlags));
                    return;
                }
                return;
            }
        }
        // Reset runs before both paths, so any earlier transition is cancelled, and instant is set
        // afresh from the new flag.
        transitionConfig.reset();
        transitionConfig.instant = (animFlag & 4) != 0;
        if (animate) {
            transitionConfig.duration = paneState.duration;
            AutoFinishable autoFinishable = new AutoFinishable();
            AnimatorSet createAnimationToState = createAnimationToState(paneState, autoFinishable, animationFlags);
            long duration = transitionConfig.duration;
            // Null when every target was already at the target progress; AnimationStarter skips
            // null entries.
            ProgressAnimationListener releaseFlags = autoFinishable.release;
            // reset always leaves animController null, so each animated goToState builds a new
            // controller around the new set and seeds it with the pane's current progress.
            if (transitionConfig.animController == null) {
                PaneAnimationController transition = new PaneAnimationController(createAnimationToState, duration);
                transitionConfig.animController = transition;
                transition.releases.add(releaseFlags);
                PaneAnimationController controller = transitionConfig.animController;
                AnimState startState = new AnimState("target");
                // The value starts where the pane is, so closing runs from 1 down to 0.
                startState.add(new ValueProperty("progress_100"), (double) slidingPaneWindow.paneController.progress);
                controller.getStyle().setTo(startState);
            }
            AnimState animState = new AnimState("target");
            float progress = paneState.getProgress();
            // Must match the halfProgress test in AnimationStarter. With a pane transition and no
            // deferred start, opening aims at 0.5 instead of the state's own progress.
            if ((paneState instanceof PaneState.OpenState) && slidingPaneWindow.hasPaneTransition() && !slidingPaneWindow.isDeferredStart()) {
                progress = 0.5f;
            }
            animState.add(new ValueProperty("progress_100", 0.01f), progress);
            transitionConfig.animController.state = animState;
            AnimationStarter animationStarter = new AnimationStarter(createAnimationToState);
            Handler handler = this.handler;
            // Posted to the front of the main queue, so it runs before other pending messages but
            // after goToState returns. If another goToState runs before then, it replaces
            // animatorSet and this starter skips.
            handler.postAtFrontOfQueue(animationStarter);
            return;
        }
        // The immediate path stops any running Folme value animation under this key before
        // applying the state.
        Folme.useValue("folme_anim").cancel();
        applyState(paneState);
        if (this.targets == null) {
            this.targets = new StateController[]{slidingPaneWindow.paneController};
        }
        StateController[] paneStateTargetArr = this.targets;
        for (StateController paneStateTarget : paneStateTargetArr) {
            PaneViewController stackEventSink = (PaneViewController) paneStateTarget;
            stackEventSink.setState(paneState);
        }
        ArrayList<StateListener> arrayList = this.listeners;
        // Listeners are told newest first, and iterating from the end keeps the indexes valid if a
        // listener removes itself.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            arrayList.get(size).onStateSetImmediately(paneState);
        }
        setStableState(paneState);
        if (animationFlags != null) {
            animationFlags.run();
        }
    }

    /**
     * The old state is disabled before the new one is enabled with the window. The first call
     * disables CLOSE, the initial currentState.
     */
    public final void applyState(PaneState paneState) {
        PaneState paneState2 = this.currentState;
        if (paneState2 != null) {
            paneState2.onStateDisabled();
        }
        this.currentState = paneState;
        paneState.onStateEnabled(this.window);
    }

    /**
     * Does nothing while a transition is pending or running, so it cannot overwrite a pane
     * mid-animation. Otherwise it pushes currentState to each target again.
     */
    public final void reapplyCurrentState() {
        if (this.transitionConfig.animatorSet == null) {
            if (this.targets == null) {
                this.targets = new StateController[]{this.window.paneController};
            }
            for (StateController paneStateTarget : this.targets) {
                PaneState paneState = this.currentState;
                PaneViewController stackEventSink = (PaneViewController) paneStateTarget;
                stackEventSink.setState(paneState);
            }
        }
    }

    public interface StateListener {
        void onStateTransitionComplete(PaneState paneState);

        void onStateSetImmediately(PaneState paneState);

        void onStateTransitionStart(PaneState paneState);
    }

    /**
     * Handles each target separately. A target already at the state's progress finishes at once
     * and gets no animator. Any other target gets a ValueAnimator from its current progress to the
     * state's and becomes the release listener. For example, progress 0 towards a state at 1 adds
     * one animator, while 1 towards 1 adds none and leaves the set empty.
     */
    public final AnimatorSet createAnimationToState(PaneState paneState, AutoFinishable autoFinishable, Runnable animationFlags) {
        Log.i("LauncherOverlay.SlidingPaneStateManager", "createAnimationToNewWorkspaceInternal state = " + paneState);
        if (this.targets == null) {
            this.targets = new StateController[]{this.window.paneController};
        }
        TransitionConfig transitionConfig = this.transitionConfig;
        for (StateController paneStateTarget : this.targets) {
            PaneViewController stackEventSink = (PaneViewController) paneStateTarget;
            // The instant flag set by goToState is copied to each target's isAnimating.
            stackEventSink.isAnimating = transitionConfig.instant;
            stackEventSink.pendingState = paneState;
            float progress = paneState.getProgress();
            if (Float.compare(stackEventSink.progress, progress) == 0) {
                stackEventSink.onProgressAnimationEnd();
                stackEventSink.pendingState = null;
            } else {
                Log.i("LauncherOverlay.Controller", "setStateWithAnimation ------ ");
                autoFinishable.release = new ProgressAnimationListener(stackEventSink);
                // Moves the pane when the set is played at a fraction (a drag); a release moves it by the listener.
                ValueAnimator progressAnimator = ValueAnimator.ofFloat(stackEventSink.progress, progress);
                progressAnimator.addUpdateListener(a -> stackEventSink.setProgress((Float) a.getAnimatedValue()));
                autoFinishable.animators.add(progressAnimator);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(autoFinishable.animators);
        if (!autoFinishable.listeners.isEmpty()) {
            animatorSet.addListener(new AutoFinishListener(autoFinishable));
        }
        // transitionConfig is added after StateAnimationListener, so on end it is notified later
        // and clears animatorSet last.
        animatorSet.addListener(new StateAnimationListener(this, paneState, animationFlags));
        // Stored before the starter is posted; AnimationStarter compares against this field to
        // confirm the set is still current.
        transitionConfig.animatorSet = animatorSet;
        transitionConfig.targetState = paneState;
        animatorSet.addListener(transitionConfig);
        return transitionConfig.animatorSet;
    }

    public final class AnimationStarter implements Runnable {

        public final AnimatorSet animatorSet;

        public AnimationStarter(AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        @Override // java.lang.Runnable
        public final void run() {
            TransitionConfig transitionConfig = SlidingPaneStateManager.this.transitionConfig;
            // Skip if another transition replaced this one before it could start
            if (transitionConfig.animatorSet != this.animatorSet) {
                return;
            }
            PaneAnimationController controller = transitionConfig.animController;
            SlidingPaneWindow slidingPaneWindow = SlidingPaneStateManager.this.window;
            // halfProgress is true only with a pane transition and no deferred start, the same
            // test goToState used when it aimed an open at 0.5.
            boolean halfProgress = true;
            if (!slidingPaneWindow.hasPaneTransition()) {
                    halfProgress = false;
            } else if (slidingPaneWindow.isDeferredStart()) {
                    halfProgress = false;
            }
            controller.finished = false;
            controller.halfProgress = halfProgress;
            AnimConfig[] configs = new AnimConfig[1];
            AnimConfig config = new AnimConfig();
            configs[0] = config;
            config.setEase(EaseManager.getStyle(-2, new float[]{0.95F, 0.35F}));
            // The controller listens to the Folme animation, which runs from the progress seeded
            // in goToState to the target AnimState stored in controller.state.
            config.addListeners(controller);
            config.enableStartImmediately(true);
            controller.getStyle().to(controller.state, configs);
            // Release listeners are started after the animation is issued; null entries come from
            // targets that needed no animator.
            for (AnimationListener listener : controller.releases) {
                if (listener != null) {
                    listener.onStart();
                }
            }
            // Acquired here and released by TransitionConfig.reset when a later transition
            // replaces this one.
            PaneAnimationController.acquire(controller.token);
        }
    }
}
