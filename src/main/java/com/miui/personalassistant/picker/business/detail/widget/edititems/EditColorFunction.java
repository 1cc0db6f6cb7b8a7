/*
 * Routes one ValueFunction call by kind. Kind 0 unboxes an Integer color and returns the result of
 * EditColorConfigView.onColorIntChanged for the target view. Any other kind hands a
 * ComponentCallbacks object to a TopActivityMonitor and returns Unit.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.content.ComponentCallbacks;

import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import kotlin.Unit;

import functions.ValueFunction;

public final class EditColorFunction implements ValueFunction {
    public final int kind;
    public final Object target;

    public EditColorFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) value).intValue();
                return EditColorConfigView.onColorIntChanged((EditColorConfigView) this.target, intValue);
            default:
                ((TopActivityMonitor) this.target).setPromoDialogCallback((ComponentCallbacks) value);
                // Unit.INSTANCE is returned so the setter branch still gives the caller a non-null
                // value.
                return Unit.INSTANCE;
        }
    }
}
