/*
 * Runs one of two view actions, picked by type. Type 0 applies the navigation-bar bottom margin;
 * any other type clears the view's foreground.
 */
package com.miui.personalassistant.picker.fragment;

import android.view.View;
import android.widget.FrameLayout;

public final class ViewTaskRunnable implements Runnable {
    // Selects which action runs on the view.
    public final int type;
    public final View view;

    public ViewTaskRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 requires the view to be a FrameLayout; any other view throws
                // ClassCastException here.
                com.miui.personalassistant.picker.util.PickerViewUtils.INSTANCE.applyNavBarBottomMargin((FrameLayout) this.view);
                return;
            default:
                this.view.setForeground(null);
                return;
        }
    }
}
