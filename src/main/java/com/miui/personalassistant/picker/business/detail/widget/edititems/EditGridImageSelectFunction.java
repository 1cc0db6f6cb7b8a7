/*
 * Binds an EditGridImageSelectConfigView to a ValueFunction. A selected image path, passed as a
 * String, goes to EditGridImageSelectConfigView.onImagePathSelected, and that call's result is
 * returned.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import functions.ValueFunction;

public final class EditGridImageSelectFunction implements ValueFunction {
    public final EditGridImageSelectConfigView view;

    public EditGridImageSelectFunction(EditGridImageSelectConfigView editGridImageSelectConfigView) {
        this.view = editGridImageSelectConfigView;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object imagePath) {
        return EditGridImageSelectConfigView.onImagePathSelected(this.view, (String) imagePath);
    }
}
