/*
 * Runnable whose kind picks the action. Kind 0 runs BasicRequest.execute synchronously and drops
 * the result, as BasicRequest.enqueue uses it. Any other kind reapplies the title size from the
 * ActionBarView's n0 holder to its title view.
 */
package com.miui.personalassistant.picker.repository.base;

import miuix.appcompat.internal.app.widget.ActionBarView;

import actionbar.TitleTextHolder;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((BasicRequest) this.target).execute();
                return;
            default:
                TitleTextHolder titleTextHolder = ((ActionBarView) this.target).n0;
                // A null holder leaves the title untouched.
                if (titleTextHolder != null) {
                    float titleTextSize = titleTextHolder.getTitleTextSize();
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is applied as raw pixels.
                    titleTextHolder.titleView.setTextSize(0, titleTextSize);
                    return;
                }
                return;
        }
    }
}
