/*
 * Runnable for posting deferred view work: type 0 releases the view's touch style through
 * ViewAnimUtils, and any other type passes the view, cast to ActionBarView, to ActionBarView.p.
 */
package com.miui.personalassistant.utils;

import android.view.View;

import miuix.appcompat.internal.app.widget.ActionBarView;

public final class DelayedViewTask implements Runnable {
    public final int type;
    public final View view;

    public DelayedViewTask(View action, int type) {
        this.type = type;
        this.view = action;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ViewAnimUtils.releaseTouchStyle(this.view);
                return;
            default:
                ActionBarView.p((ActionBarView) this.view);
                return;
        }
    }
}
