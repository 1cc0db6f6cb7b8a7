/*
 * Defers one of two view actions on a FrameLayout target: type 0 passes a MaMlHostView to
 * MaMlHostView.pauseOnAttached, and any other type notifies a TabView's filter listener.
 */
package com.miui.personalassistant.core.view;

import android.widget.FrameLayout;

import com.miui.personalassistant.service.zalneza.setting.view.TabView;

public final class HostViewRunnable implements Runnable {
    public final FrameLayout target;
    public final int type;

    public HostViewRunnable(FrameLayout impl, int type) {
        this.type = type;
        this.target = impl;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MaMlHostView.pauseOnAttached((MaMlHostView) this.target);
                return;
            default:
                TabView.OnFilteredListener onFilteredListener = ((TabView) this.target).onFilteredListener;
                // A TabView with no listener set does nothing here.
                if (onFilteredListener != null) {
                    onFilteredListener.onFiltered();
                    return;
                }
                return;
        }
    }
}
