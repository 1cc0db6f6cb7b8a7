/*
 * Runnable that defers one of three actions until it is run, chosen by the type code given at
 * construction. The target is stored untyped and cast only inside run, so it must match the code:
 * 0 needs a PickerHomeActivity, 1 a FrameLayout, and any other value an ActionBarOverlayLayout.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.miui.personalassistant.picker.fragment.BasicFragment;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public final class DelayedViewAction implements Runnable {
    public final int type;
    public final KeyEvent.Callback target;

    public DelayedViewAction(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void run() {
        int type = this.type;
        KeyEvent.Callback callback = this.target;
        switch (type) {
            case 0:
                PickerHomeActivity.runPostedTask((PickerHomeActivity) callback);
                return;
            case 1:
                BasicFragment.refreshContainer((FrameLayout) callback);
                return;
            // Every code other than 0 and 1 ends up here, so a wrong code fails with a
            // ClassCastException instead of being ignored.
            default:
                ((ActionBarOverlayLayout) callback).r();
                return;
        }
    }
}
