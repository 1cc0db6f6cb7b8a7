package com.miui.launcher.overlay.server.pane;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;

import miuix.animation.property.ValueProperty;

/** Animations whose position the user's drag sets, rather than time. */
public final class ProgressAnimation {
    private ProgressAnimation() {
    }

    /**
     * Holds a transition's AnimatorSet at a play fraction between 0 (from state) and 1 (target
     * state). The first fraction set starts the listeners; end() finishes them.
     */
    public static final class AnimationBuilder {
        public final AnimatorSet animatorSet;
        public final long duration;
        public final ArrayList<AnimationListener> listeners = new ArrayList<>();
        /** The Folme value a release animates; its updates come back as play fractions. */
        public final ValueProperty property = new ValueProperty("drag_progress");
        private boolean started;

        public AnimationBuilder(AnimatorSet animatorSet, long duration) {
            this.animatorSet = animatorSet;
            this.duration = duration;
        }

        public final void setPlayFraction(float fraction) {
            if (!started) {
                started = true;
                for (AnimationListener listener : listeners) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            }
            float clamped = Math.max(0f, Math.min(1f, fraction));
            for (Animator child : animatorSet.getChildAnimations()) {
                if (child instanceof ValueAnimator) {
                    ((ValueAnimator) child).setCurrentFraction(clamped);
                }
            }
        }

        public final void end() {
            for (AnimationListener listener : listeners) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }
    }
}
