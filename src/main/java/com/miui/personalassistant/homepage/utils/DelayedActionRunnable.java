/*
 * Runs one of two deferred view actions chosen by type: 0 lays out a ColdLaunchHelper's
 * ScrollCellLayout, and any other value captures a picker container's initial drawable from an
 * ImageView.
 */
package com.miui.personalassistant.homepage.utils;

import android.view.View;
import android.widget.ImageView;

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout;
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer;

public final class DelayedActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final View view;

    public DelayedActionRunnable(Object target, View view, int type) {
        this.type = type;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void run() {
        // target and view must have the classes the chosen branch casts to, or run throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                ((ColdLaunchHelper) this.target).initLayout((ScrollCellLayout) this.view);
                break;
            default:
                PickerDetailEditWidgetContainer.captureInitialDrawable((PickerDetailEditWidgetContainer) this.target, (ImageView) this.view);
                break;
        }
    }
}
