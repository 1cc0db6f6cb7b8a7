/*
 * Handles a click in one of two ways chosen by kind. Kind 0 forwards the sliding button, the extra
 * view and the clicked view to the widget container's switch-row handler. Any other kind treats
 * the source view as a stretchable date picker.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import miuix.slidingwidget.widget.SlidingButton;
import miuix.stretchablewidget.StretchableDatePicker;

public final class SlidingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object extra;
    public final View sourceView;

    public SlidingClickListener(View sourceView, Object extra, int kind) {
        this.kind = kind;
        this.sourceView = sourceView;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object extra = this.extra;
        View sourceView = this.sourceView;
        switch (this.kind) {
            case 0:
                PickerDetailEditWidgetContainer.onSwitchRowClick((SlidingButton) sourceView, (View) extra, view);
                return;
            default:
                StretchableDatePicker stretchableDatePicker = (StretchableDatePicker) sourceView;
                int pickerState = StretchableDatePicker.A;
                stretchableDatePicker.getClass();
                AccessibilityManager accessibilityManager = (AccessibilityManager) extra;
                // The picker's n is toggled only when an accessibility manager is present, enabled
                // and in touch exploration mode; otherwise the click is ignored.
                if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                    stretchableDatePicker.n.toggle();
                    return;
                }
                return;
        }
    }
}
