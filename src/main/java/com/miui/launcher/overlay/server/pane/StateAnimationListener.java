/*
 * Links a state animation's lifecycle to SlidingPaneStateManager. At start it applies the target
 * state and tells listeners the transition began. On success it runs the optional end action,
 * records the stable state and tells listeners the transition completed. Cancel only logs. A
 * non-null targetState in the manager's transitionConfig overrides the state passed to the
 * constructor, both at start and at success.
 */
package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.util.Log;

import java.util.ArrayList;

public final class StateAnimationListener extends AnimationSuccessListener {
    public final Runnable endAction;
    public final SlidingPaneStateManager manager;
    public final PaneState state;

    public StateAnimationListener(SlidingPaneStateManager slidingPaneStateManager, PaneState paneState, Runnable paneActionRunnable) {
        this.manager = slidingPaneStateManager;
        this.state = paneState;
        this.endAction = paneActionRunnable;
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationSuccessListener
    public final void onAnimationSuccess() {
        PaneState paneState = this.state;
        String name = String.valueOf(paneState);
        SlidingPaneStateManager slidingPaneStateManager = this.manager;
        SlidingPaneStateManager.TransitionConfig transitionConfig = slidingPaneStateManager.transitionConfig;
        Log.i("LauncherOverlay.SlidingPaneStateManager", "onAnimationSuccess state = " + name + ",mTargetState = " + transitionConfig.targetState);
        Runnable paneActionRunnable = this.endAction;
        // The end action is optional. It runs while the stable state is still the previous one.
        if (paneActionRunnable != null) {
            paneActionRunnable.run();
        }
        PaneState paneState2 = transitionConfig.targetState;
        ArrayList<SlidingPaneStateManager.StateListener> arrayList = slidingPaneStateManager.listeners;
        // Listeners are notified in reverse order of registration.
        if (paneState2 != null) {
            slidingPaneStateManager.setStableState(paneState2);
            // Walking backward means a listener that removes itself during the callback does not
            // cause the next listener to be skipped.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                arrayList.get(size).onStateTransitionComplete(transitionConfig.targetState);
            }
            return;
        }
        slidingPaneStateManager.setStableState(paneState);
        for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
            arrayList.get(size2).onStateTransitionComplete(paneState);
        }
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationSuccessListener, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Cancel neither applies a state nor notifies listeners. The stable state is only logged.
        Log.i("LauncherOverlay.SlidingPaneStateManager", "mCurrentStableState = " + this.manager.stableState);
    }

    @Override // com.miui.launcher.overlay.server.pane.AnimationSuccessListener, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        PaneState paneState = this.state;
        String name = String.valueOf(paneState);
        SlidingPaneStateManager slidingPaneStateManager = this.manager;
        SlidingPaneStateManager.TransitionConfig transitionConfig = slidingPaneStateManager.transitionConfig;
        Log.i("LauncherOverlay.SlidingPaneStateManager", "onAnimationStart state = " + name + ",mTargetState = " + transitionConfig.targetState);
        PaneState paneState2 = transitionConfig.targetState;
        ArrayList<SlidingPaneStateManager.StateListener> arrayList = slidingPaneStateManager.listeners;
        if (paneState2 != null) {
            // The state is applied before any listener hears that the transition started.
            slidingPaneStateManager.applyState(paneState2);
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                arrayList.get(size).onStateTransitionStart(transitionConfig.targetState);
            }
            return;
        }
        slidingPaneStateManager.applyState(paneState);
        for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
            arrayList.get(size2).onStateTransitionStart(paneState);
        }
    }
}
