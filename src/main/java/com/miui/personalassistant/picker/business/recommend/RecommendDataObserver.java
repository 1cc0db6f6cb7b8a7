/*
 * Adapts a LiveData Observer to a Callback and chooses the path by kind: kind 0 goes through a
 * RecommendFragment helper, and any other kind invokes the target directly.
 */
package com.miui.personalassistant.picker.business.recommend;

import androidx.lifecycle.Observer;

import functions.Callback;

/** Forwards LiveData changes to the dispatcher; {@code kind} selects the owning screen. */
public final class RecommendDataObserver implements Observer<Object> {
    public final int kind;
    public final Callback target;

    public RecommendDataObserver(int kind, Callback callback) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onChanged(Object value) {
        Callback target = this.target;
        switch (this.kind) {
            case 0:
                // Both branches cast target to CallbackDispatcher, so any other Callback type
                // throws ClassCastException.
                RecommendFragment.onViewCreated$lambda$4((CallbackDispatcher) target, value);
                return;
            default:
                ((CallbackDispatcher) target).invoke(value);
                return;
        }
    }
}
