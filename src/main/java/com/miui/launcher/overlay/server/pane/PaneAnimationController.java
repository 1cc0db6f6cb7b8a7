package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Trace;

import java.util.ArrayList;
import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.IStateStyle;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

/**
 * Animates the pane between two states: a Folme value named "progress_100" runs toward the target
 * state's progress; each update goes to the release listeners (the pane view's progress), and when
 * the value arrives the transition's AnimatorSet is ended so its listeners report the new state.
 */
public class PaneAnimationController extends TransitionListener {
    private static int sNextToken;

    public final AnimatorSet animator;
    public final long duration;
    public final int token;
    public final ArrayList<AnimationListener> releases = new ArrayList<>();
    /** The target the style runs to; set by the state manager before the start. */
    public AnimState state;
    /** A start still waiting to run; cleared when the transition is dropped. */
    public Runnable pendingStart;
    public boolean finished;
    /** The pane only goes half way: the transition stays open when the value arrives. */
    public boolean halfProgress;
    public float progress;

    public PaneAnimationController(AnimatorSet animator, long duration) {
        this.animator = animator;
        this.duration = duration;
        this.token = ++sNextToken;
    }

    public final IStateStyle getStyle() {
        return Folme.useValue("folme_anim");
    }

    /** Marks the transition as running (a trace section named after its token). */
    public static void acquire(int token) {
        Trace.beginAsyncSection("PaneTransition", token);
    }

    public static void release(int token) {
        Trace.endAsyncSection("PaneTransition", token);
    }

    @Override
    public void onBegin(Object toTag) {
        // The set itself is not played: its listeners learn the start and end from the value.
        for (Animator.AnimatorListener listener : new ArrayList<>(animator.getListeners())) {
            listener.onAnimationStart(animator);
        }
    }

    @Override
    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        UpdateInfo info = UpdateInfo.findByName(updateList, "progress_100");
        if (info == null || finished) {
            return;
        }
        progress = info.getFloatValue();
        for (AnimationListener listener : releases) {
            if (listener != null) {
                listener.onUpdate(progress);
            }
        }
    }

    @Override
    public void onComplete(Object toTag) {
        if (finished || halfProgress) {
            return;
        }
        finished = true;
        for (AnimationListener listener : releases) {
            if (listener != null) {
                listener.onEnd();
            }
        }
        release(token);
        // The set's listeners report the new state to the state manager.
        for (Animator.AnimatorListener listener : new ArrayList<>(animator.getListeners())) {
            listener.onAnimationEnd(animator);
        }
    }

    @Override
    public void onCancel(Object toTag) {
        release(token);
    }
}
