/*
 * Wraps one of two deferred actions on a ViewGroup in a Runnable, picked by actionId, so it can be
 * posted and run later on the view's behalf.
 */
package com.miui.personalassistant.core.view;

import android.view.ViewGroup;

import miuix.appcompat.internal.app.widget.ActionBarView;

public final class GroupActionRunnable implements Runnable {
    public final int actionId;
    public final ViewGroup group;

    public GroupActionRunnable(ViewGroup viewGroup, int actionId) {
        this.actionId = actionId;
        this.group = viewGroup;
    }

    @Override
    public final void run() {
        // A 0 runs the MaMlHostView task. Any other actionId casts the group to ActionBarView, so
        // pairing a non-zero id with any other ViewGroup fails with ClassCastException only when
        // run() executes, not when the runnable is built.
        switch (this.actionId) {
            case 0:
                ViewGroup hostView = this.group;
                MaMlHostView.runOnInvisibleTask((MaMlHostView) hostView);
                return;
            default:
                ActionBarView actionBarView = (ActionBarView) this.group;
                actionBarView.Z();
                return;
        }
    }
}
