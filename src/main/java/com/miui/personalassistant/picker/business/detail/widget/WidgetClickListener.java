/*
 * Handles clicks by kind. Kind 0 hands the widget container, its IntentConfig and the clicked view
 * to the container's intent-config handler. Any other kind runs a negative-button action and then
 * closes its dialog.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.view.View;

import com.miui.personalassistant.picker.business.detail.bean.IntentConfig;
import com.miui.personalassistant.travelservice.util.NegativeClickAction;

import miuix.appcompat.app.AlertDialog;

public final class WidgetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public WidgetClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object first = this.first;
        switch (this.kind) {
            case 0:
                PickerDetailEditWidgetContainer.onIntentConfigClick((PickerDetailEditWidgetContainer) first, (IntentConfig) this.second, view);
                return;
            default:
                ((NegativeClickAction) first).invoke();
                ((AlertDialog) this.second).dismiss();
                return;
        }
    }
}
