package com.miui.personalassistant.picker.business.recommend;

import androidx.lifecycle.Observer;

import app.async.UiUpdateCallback;

import functions.Callback;

/** Forwards LiveData changes to the callback; {@code kind} selects the owning screen. */
public final class RecommendFragmentObserver implements Observer<Object> {
    public final int kind;
    public final Callback target;

    public RecommendFragmentObserver(int kind, Callback callback) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onChanged(Object value) {
        Callback target = this.target;
        // Every kind calls invoke directly (case 0 named a RecommendFragment lambda that the
        // tree does not hold). Every kind casts target to UiUpdateCallback, so any other
        // Callback type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((UiUpdateCallback) target).invoke(value);
                return;
            case 1:
                ((UiUpdateCallback) target).invoke(value);
                return;
            default:
                ((UiUpdateCallback) target).invoke(value);
                return;
        }
    }
}
