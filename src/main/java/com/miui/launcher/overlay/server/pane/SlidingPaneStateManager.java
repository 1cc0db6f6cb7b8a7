package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import com.airbnb.lottie.j0;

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

    public final void setStableState(PaneState paneState) {
        if (paneState != this.stableState) {
            this.stableState = paneState;
        }
        paneState.onStable();
    }
    public final TransitionConfig transitionConfig = new TransitionConfig();
    public final ArrayList<StateListener> listeners = new ArrayList<>();
    public PaneState currentState = PaneState.DEFAULT;
    public PaneState stableState = PaneState.DEFAULT;
    public PaneStateTarget[] targets;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public interface PaneStateTarget {
    }

    public static final class TransitionConfig extends AnimatorListenerAdapter {
        public AnimatorSet animatorSet;
        public PaneAnimationController.Transition animController;
        public long duration;
        public PaneState targetState;

        public boolean userControlled;
        public boolean instant;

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

    public final void goToState(PaneState paneState, int i, j0 animationFlags) {
        if (paneState == null) {
            androidx.recyclerview.widget.p_2.b(i, "goToState ignored: state is null, animFlag = ", "LauncherOverlay.SlidingPaneStateManager");
            return;
        }
        if (this.stableState != null) {
            String simpleName = paneState.getClass().getSimpleName();
            String simpleName2 = this.stableState.getClass().getSimpleName();
            Log.i("LauncherOverlay.SlidingPaneStateManager", "goToState：" + simpleName + " mCurrentStableState：" + simpleName2 + ",animFlag = " + i);
        }
        TransitionConfig transitionConfig = this.transitionConfig;
        PaneState paneState2 = transitionConfig.targetState;
        if (paneState2 != null) {
            StringBuilder message = new StringBuilder("goToState animFlag:").append(i).append(" mConfig.userControlled:");
            message.append(transitionConfig.userControlled);
            message.append(" mConfig.mTargetState：");
            message.append(paneState2.getClass().getSimpleName());
            Log.i("LauncherOverlay.SlidingPaneStateManager", message.toString());
        }
        SlidingPaneWindow slidingPaneWindow = this.window;
        boolean z = i != 0;
        if (slidingPaneWindow.isInState(paneState) && this.stableState == paneState) {
            AnimatorSet animatorSet = transitionConfig.animatorSet;
            if (animatorSet == null) {
                if (animationFlags != null) {
                    animationFlags.run();
                    return;
                }
                return;
            } else if (!transitionConfig.userControlled && z && transitionConfig.targetState == paneState) {
                // Already animating towards this state: run the callback when it ends
                if (animationFlags != null) {
                    animatorSet.addListener(new RunOnEndListener(animationFlags));
                    return;
                }
                return;
            }
        }
        transitionConfig.reset();
        transitionConfig.instant = (i & 4) != 0;
        if (z) {
            transitionConfig.duration = paneState.duration;
            AutoFinishable autoFinishable = new AutoFinishable();
            AnimatorSet createAnimationToState = createAnimationToState(paneState, autoFinishable, animationFlags);
            long j = transitionConfig.duration;
            ReleaseFlags releaseFlags = autoFinishable.release;
            if (transitionConfig.animController == null) {
                PaneAnimationController.Transition transition = new PaneAnimationController.Transition(createAnimationToState, j);
                transitionConfig.animController = transition;
                transition.releases.add(releaseFlags);
                PaneAnimationController controller = transitionConfig.animController;
                AnimState startState = new AnimState("target");
                startState.add(new ValueProperty("progress_100"), 0.0);
                controller.getStyle().setTo(startState);
            }
            AnimState animState = new AnimState("target");
            float progress = paneState.getProgress();
            if ((paneState instanceof PaneState.Expanded) && slidingPaneWindow.hasHalfState() && !slidingPaneWindow.isHalfStateSkipped()) {
                progress = 0.5f;
            }
            animState.add(new ValueProperty("progress_100", 0.01f), progress);
            transitionConfig.animController.state = animState;
            AnimationStarter animationStarter = new AnimationStarter(createAnimationToState);
            Handler handler = this.handler;
            handler.postAtFrontOfQueue(animationStarter);
            return;
        }
        Folme.useValue("folme_anim").cancel();
        applyState(paneState);
        if (this.targets == null) {
            this.targets = new PaneStateTarget[]{slidingPaneWindow.stateTarget};
        }
        PaneStateTarget[] paneStateTargetArr = this.targets;
        for (PaneStateTarget paneStateTarget : paneStateTargetArr) {
            StackEventSink stackEventSink = (StackEventSink) paneStateTarget;
            stackEventSink.setState(paneState);
        }
        ArrayList<StateListener> arrayList = this.listeners;
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            arrayList.get(size).onStateSetImmediately(paneState);
        }
        setStableState(paneState);
        if (animationFlags != null) {
            animationFlags.run();
        }
    }

    public final void applyState(PaneState paneState) {
        PaneState paneState2 = this.currentState;
        if (paneState2 != null) {
            paneState2.onExit();
        }
        this.currentState = paneState;
        paneState.onEnter(this.window);
    }

    public final void reapplyCurrentState() {
        if (this.transitionConfig.animatorSet == null) {
            if (this.targets == null) {
                this.targets = new PaneStateTarget[]{this.window.stateTarget};
            }
            for (PaneStateTarget paneStateTarget : this.targets) {
                PaneState paneState = this.currentState;
                StackEventSink stackEventSink = (StackEventSink) paneStateTarget;
                stackEventSink.setState(paneState);
            }
        }
    }

    public interface StateListener {
        void onStateTransitionComplete(PaneState paneState);

        void onStateSetImmediately(PaneState paneState);

        void onStateTransitionStart(PaneState paneState);
    }

    public final AnimatorSet createAnimationToState(PaneState paneState, AutoFinishable autoFinishable, j0 animationFlags) {
        Log.i("LauncherOverlay.SlidingPaneStateManager", "createAnimationToNewWorkspaceInternal state = " + paneState);
        if (this.targets == null) {
            this.targets = new PaneStateTarget[]{this.window.stateTarget};
        }
        TransitionConfig transitionConfig = this.transitionConfig;
        for (PaneStateTarget paneStateTarget : this.targets) {
            StackEventSink stackEventSink = (StackEventSink) paneStateTarget;
            stackEventSink.instant = transitionConfig.instant;
            stackEventSink.targetState = paneState;
            float progress = paneState.getProgress();
            if (Float.compare(stackEventSink.currentValue, progress) == 0) {
                stackEventSink.reset();
                stackEventSink.targetState = null;
            } else {
                Log.i("LauncherOverlay.Controller", "setStateWithAnimation ------ ");
                autoFinishable.release = new ReleaseFlags(stackEventSink);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(autoFinishable.animators);
        if (!autoFinishable.listeners.isEmpty()) {
            animatorSet.addListener(new AutoFinishListener(autoFinishable));
        }
        animatorSet.addListener(new MainThreadHolder(this, paneState, animationFlags));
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
            boolean z = true;
            if (!slidingPaneWindow.hasHalfState()) {
                    z = false;
            } else if (slidingPaneWindow.isHalfStateSkipped()) {
                    z = false;
            }
            controller.finished = false;
            controller.halfProgress = z;
            AnimConfig[] configs = new AnimConfig[1];
            AnimConfig config = new AnimConfig();
            configs[0] = config;
            config.setEase(EaseManager.getStyle(-2, new float[]{0.95F, 0.35F}));
            config.addListeners(controller);
            config.enableStartImmediately(true);
            controller.getStyle().to(controller.state, configs);
            for (AnimationListener listener : controller.releases) {
                if (listener != null) {
                    listener.onStart();
                }
            }
            PaneAnimationController.acquire(controller.token);
        }
    }
}
