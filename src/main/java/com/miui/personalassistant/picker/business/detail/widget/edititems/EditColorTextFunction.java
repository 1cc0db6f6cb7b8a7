/*
 * Wraps an EditColorConfigView so that a ValueFunction call with a String color goes to
 * EditColorConfigView.forceColorStringChanged, and that result is returned; a non-String argument
 * throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import functions.ValueFunction;

public final class EditColorTextFunction implements ValueFunction {
    public final EditColorConfigView view;

    public EditColorTextFunction(EditColorConfigView editColorConfigView) {
        this.view = editColorConfigView;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object colorString) {
        return EditColorConfigView.forceColorStringChanged(this.view, (String) colorString);
    }
}
