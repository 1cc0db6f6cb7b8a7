/*
 * Adapts a one-argument ValueFunction call to one of two targets chosen by kind. Kind 0 unboxes an
 * Integer and returns the result of EditAlignStyleView.relayDataChanged for the target view. Any
 * other kind stores an AlertDialog on a TopActivityMonitor and returns Unit.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

import functions.ValueFunction;

public final class EditAlignStyleFunction implements ValueFunction {
    public final int kind;
    public final Object target;

    public EditAlignStyleFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        // The casts of target and value must match the kind given at construction, or a
        // ClassCastException is thrown here; a null value in case 0 fails when it is unboxed.
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) value).intValue();
                return EditAlignStyleView.relayDataChanged((EditAlignStyleView) this.target, intValue);
            default:
                ((TopActivityMonitor) this.target).setPromoDialog((AlertDialog) value);
                return Unit.INSTANCE;
        }
    }
}
