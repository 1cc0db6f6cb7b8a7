package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;

import java.util.ArrayList;

/**
 * What the state manager collects while building a transition: the animators that move the
 * targets, listeners to run with them, and the pane view's progress listener (release).
 */
public final class AutoFinishable {
    public final ArrayList<Animator> animators = new ArrayList<>();
    public final ArrayList<AnimationListener> listeners = new ArrayList<>();
    public ProgressAnimationListener release;
}
